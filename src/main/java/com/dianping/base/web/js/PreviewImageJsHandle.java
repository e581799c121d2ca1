/*
 * Opens the app's image list viewer on the "urls" array, starting at the image equal to "current".
 * Each image is named by its position as a string, and the viewer is opened read-only.
 */
package com.dianping.base.web.js;

import android.content.Intent;
import android.net.Uri;

import com.dianping.titans.js.handlers.BaseJsHandler;

import org.json.JSONArray;
import org.json.JSONException;

public class PreviewImageJsHandle extends BaseJsHandler {

	@Override
	public void exec() {
		try {
			// getJSONArray throws when "urls" is missing or is not an array, so the catch skips
			// the launch and the page gets no callback.
			JSONArray jsonArray = jsBean().argsJson.getJSONArray("urls");
			if (jsonArray != null) {
				int defaultIndex = 0;
				String[] urls = new String[jsonArray.length()];
				String[] names = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					names[i] = "" + i;
					urls[i] = jsonArray.getString(i);
					// The start index is 0 when nothing matches and the last match otherwise; e.g.
					// urls [a,b,a] with current a gives index 2.
					if (jsonArray.getString(i).equals(jsBean().argsJson.optString("current", null))) {
						defaultIndex = i;
					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://showimagelist"));
				intent.putExtra("url", urls);
				intent.putExtra("name", names);
				intent.putExtra("index", defaultIndex);
				intent.putExtra("editable", false);
				jsHost().startIntent(intent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
