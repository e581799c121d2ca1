/*
 * Takes a URL-encoded "qrurl" parameter and routes it one of three ways. In debug builds, a URL
 * whose query starts with the fixed "_=0__0&uid=" prefix is sent as an uncached mapi GET. When
 * that returns, the user picks a login mock, and every debug domain is pointed at the URL's base
 * and saved. Other http or https URLs open through the app's own web scheme, and anything else
 * opens as is. Mock setup and the launch paths finish the activity, setting RESULT_OK on success.
 */
package com.dianping.debug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.app.AppConfig;
import com.dianping.app.DPActivity;
import com.dianping.dataservice.SimpleRequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.debug.R;
import com.dianping.eunomia.ModuleManager;
import com.dianping.helper.Logger;
import com.dianping.kmmhd.lib.activity.BasicActivity;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.meituan.android.common.statistics.Statistics;

import java.net.URLDecoder;

public class ParseQRUrlActivity extends BasicActivity {
    private final String TAG = ParseQRUrlActivity.class.getName();

    /**
     * Dialog items for onSuccessMock; the chosen entry itself is saved under "loginMock".
     */
    private final static String[] LogInMock = {"product", "beta", "ppe"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    void handleIntent() {
        try {
            // An empty or missing parameter finishes at once with no result set.
            String qrUrl = getStringParam("qrurl");
            if (TextUtils.isEmpty(qrUrl)) {
                finish();
                return;
            }
            // The parameter arrives URL-encoded, as QRScanActivity sends it, and is decoded with
            // the same charset.
            String mockUrl = URLDecoder.decode(qrUrl, "utf-8");

            Uri mockUri = Uri.parse(mockUrl);
            if (AppConfig.isDebug() && mockUri.getQuery() != null &&
                    mockUri.getQuery().startsWith("_=0__0&uid=")) {
                showProgressDialog("正在注册请稍后");
                String url = mockUri.getScheme() + "://" +
                        mockUri.getEncodedAuthority() + "/";
                MapiRequest request = MapiRequestFactory.mapiGet(mockUrl, CacheType.DISABLED);
                final String finalUrl = url;
                mapiService().exec(request, new SimpleRequestListener<MapiRequest, MapiResponse>() {
                    @Override
                    public void onRequestStart(MapiRequest request) {
                    }

                    @Override
                    public void onRequestProgress(MapiRequest request, int count, int total) {
                    }

                    @Override
                    public void onRequestFinish(MapiRequest request, MapiResponse response) {
                        dismissDialog();
                        onSuccessMock(finalUrl);
                    }

                    @Override
                    public void onRequestFailed(MapiRequest request, MapiResponse mapiResponse) {
                        dismissDialog();
                        // A failure reporting "malformed content" is still treated as a successful
                        // registration; any other failure shows a toast and finishes.
                        if ("malformed content".equals(mapiResponse.errorMessage())) {
                            onSuccessMock(finalUrl);
                        } else {
                            showShortToast("注册失败");
                            finish();
                        }
                    }
                });
            } else if (("http".equals(mockUri.getScheme()) || "https".equals(mockUri.getScheme()))) {
                // Passes the still-encoded qrUrl, not mockUrl, as the url query value, so the
                // inner URL's own query characters do not split the outer URI.
                String url = getResources().getString(R.string.app_scheme) + "://web?url=" + qrUrl;
                openExternalUrl(url);
            } else {
                openExternalUrl(mockUrl);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed percent sequence rejected by URLDecoder, is only
            // logged.
            Logger.error(TAG, e.getMessage());
        }
    }

    void onSuccessMock(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Nothing is saved until an item is picked; the picked index selects the LogInMock entry.
        builder.setItems(LogInMock, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferences = DPActivity.preferences();
                preferences.edit().putString("loginMock", LogInMock[which]).commit();
                // Each domain setter gets the same base URL; the values are then read back through
                // the getters and written to preferences alongside the in-memory config.
                DebugDomainConfig mapiDomainConfig = (DebugDomainConfig) getService("mapi_debug");
                mapiDomainConfig.setApiDomain(url);
                mapiDomainConfig.setLApiDomain(url);
                mapiDomainConfig.setDebugDomainOne(url);
                mapiDomainConfig.setDebugDomainThree(url);
                mapiDomainConfig.setDebugDomainTwo(url);
                mapiDomainConfig.setDebugDomainFour(url);
                mapiDomainConfig.setDebugDomainFive(url);
                mapiDomainConfig.setDebugDomainSix(url);
                mapiDomainConfig.setMapiDomain(url);
                mapiDomainConfig.setDebugDomainOne(url);
                mapiDomainConfig.setLocalConfig(url);
                Log.w("TAG", "mockUrl--" + url);
                // In the named preferences file, both setSwitchDomain and setOneDebugDomain take
                // getDebugDomainOne.
                SharedPreferences.Editor domainPre = getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).edit();
                domainPre.putString("setSwitchDomain", mapiDomainConfig.getDebugDomainOne())
                        .putString("setMapiDomain", mapiDomainConfig.getMapiDomain())
                        .putString("setOneDebugDomain", mapiDomainConfig.getDebugDomainOne())
                        .putString("setTwoDebugDomain", mapiDomainConfig.getDebugDomainTwo())
                        .putString("setThreeDebugDomain", mapiDomainConfig.getDebugDomainThree())
                        .putString("setFourDebugDomain", mapiDomainConfig.getDebugDomainFour())
                        .putString("setFiveDebugDomain", mapiDomainConfig.getDebugDomainFive())
                        .putString("setSixDebugDomain", mapiDomainConfig.getDebugDomainSix())
                        .putString("setConfigDebugDomain", mapiDomainConfig.getLocalConfig())
                        .putString("setLocateDebugDomain", mapiDomainConfig.getLApiDomain())
                        .commit();
                // Statistics are reset and flushed first, then the statistics library is given the
                // base URL as its mock URI.
                Statistics.reset();
                Statistics.flush();
                Statistics.setMockUri(Uri.parse(url));
                // Marks the network environment as mock in the "environment" preferences; apply
                // writes asynchronously.
                getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("net", "mock").apply();
                reqModules();
                showToast("注册成功");
                // RESULT_OK lets QRScanActivity close the scanner when it started this activity
                // with request code 1001.
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        finish();
    }

    private void reqModules() {
        // Clears cached mapi responses before module config is requested again, so the request
        // does not get a response cached before the domain switch.
        mapiCacheService().clear();
        ModuleManager.getInstance().requestConfigIfReady();
    }

    protected void openExternalUrl(String url) {
        // If startActivity throws, for example when no activity handles the URI, a toast is shown
        // and the result stays unset; the activity finishes either way.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            showShortToast("open url failed : " + url);
        }
        finish();
    }
}
