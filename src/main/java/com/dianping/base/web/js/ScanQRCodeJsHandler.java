/*
 * Opens the app's QR scanner screen through a scheme URI and calls back with the scanned text
 * under "value". The scheme depends on the running package name, and the scan result returns
 * through onActivityResult under REQ_QR_SCAN.
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.app.DPApplication;
import com.dianping.helper.Logger;
import com.dianping.titans.js.handlers.BaseJsHandler;

import org.json.JSONObject;

public class ScanQRCodeJsHandler extends BaseJsHandler {

	public static final int REQ_QR_SCAN = 104;

	@Override
	public void exec() {
		// Default scheme; the two package names checked below each pick their own scheme instead.
		String scheme = "dpmer://qrscan";
		String pageName = DPApplication.instance().getPackageName();
		if ("com.example.iris".equals(pageName)) {
			scheme = "dpiris://qrscan";
		} else if ("com.example.crm".equals(pageName)) {
			scheme = "dpcrm://qrscan";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
		intent.putExtra("from", "js");
		jsHost().startIntentForResult(intent, REQ_QR_SCAN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan, missing data or an empty "qrcode" extra sends no callback at all.
		if (requestCode == REQ_QR_SCAN && resultCode == Activity.RESULT_OK && data != null
				&& !TextUtils.isEmpty(data.getStringExtra("qrcode"))) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("value", data.getStringExtra("qrcode"));
				jsCallback(jsonObject);
			} catch (Exception e) {
				Logger.error(e.getLocalizedMessage());
			}
		}
	}
}
