/*
 * Scans codes with the zxing capture screen under a custom title bar. When opened with "from" set
 * to "js", the decoded text goes straight back to the caller. Otherwise decoding proceeds in
 * CaptureActivity, and a decoded URI is URL-encoded and handed to ParseQRUrlActivity through the
 * app's parseqrurl scheme with request code 1001. The scanner closes when that activity returns
 * RESULT_OK.
 */
package com.dianping.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianping.app.AppConfig;
import com.dianping.debug.R;
import com.dianping.helper.Logger;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

import java.net.URLEncoder;

public class QRScanActivity extends CaptureActivity {
    private final String TAG = QRScanActivity.class.getName();
    /**
     * Replaced by the "from" extra in onCreate, so it is null when the extra is absent;
     * handleDecode checks for empty first.
     */
    private String fromSrc="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSrc=getIntent().getStringExtra("from");
        hideTitleBar();
        initActionBar();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.qr_scan_activity);
    }

    @Override
    protected boolean needTitleBarShadow(){
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the parse request closes the scanner; other results leave
        // it open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    public void setSelfTitle(CharSequence title) {
        // Looks up the title view from qr_scan_activity, so it works only once that layout is set.
        TextView bar_title = (TextView) findViewById(R.id.scan_bar_title);
        bar_title.setText(title);
    }

    private void initActionBar() {
        findViewById(R.id.scan_left_title_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.right_text_title_button).setVisibility(View.GONE);
        setSelfTitle("扫一扫");
    }

    @Override
    public String getPageName() {
        return "quickscan";
    }

    @Override
    public void handleDecodeEmail(String emailAddress) {
    }

    @Override
    public void handleDecode(Result result) {
        // When started from "js", the text is returned under "qrcode" with -1 (RESULT_OK), and
        // no routing happens.
        if(!TextUtils.isEmpty(fromSrc)&&fromSrc.equals("js")) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", result.getText());
            setResult(-1, intent);
            finish();
        }else{
            super.handleDecode(result);
        }
    }

    @Override
    public void handleDecodeUri(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_scheme) + "://parseqrurl"));
            // Encoding keeps the whole URI as one extra value; ParseQRUrlActivity decodes it with
            // the same charset.
            intent.putExtra("qrurl", URLEncoder.encode(uri.toString(), "utf-8"));
            startActivityForResult(intent, 1001);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public boolean handleNoParse() {
        return !AppConfig.isDebug();
    }
}
