/*
 * Registers a mock from a deep link whose "url" query parameter carries the mock URL. In debug
 * builds, when that URL's query starts with the fixed "_=0__0&uid=" prefix, it is sent as an
 * uncached mapi GET. On success the debug domain config is pointed at the URL's scheme and
 * authority and saved to preferences. The activity finishes in every branch, either after the
 * request returns or at once when the check fails.
 */
package com.dianping.debug.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.dianping.app.AppConfig;
import com.dianping.dataservice.SimpleRequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.lib.activity.BasicActivity;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

public class StfMockActivity extends BasicActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // getQueryParameter returns the value already decoded, so no further decoding happens
        // here.
        String mockUrl = uri.getQueryParameter("url");

        Uri mockUri = Uri.parse(mockUrl);
        // If the build is not debug or the prefix differs, onCreate finishes without sending a
        // request.
        if (AppConfig.isDebug() && mockUri.getQuery() != null &&
                mockUri.getQuery().startsWith("_=0__0&uid=")) {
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
                    // finish runs only after the domains are saved, so the activity stays open
                    // until the request returns.
                    onSuccessRegisteMock(finalUrl);
                    finish();
                }

                @Override
                public void onRequestFailed(MapiRequest request, MapiResponse mapiResponse) {
                    // As in ParseQRUrlActivity, a "malformed content" failure counts as success;
                    // other failures only show a toast before finishing.
                    if ("malformed content".equals(mapiResponse.errorMessage())) {
                        onSuccessRegisteMock(finalUrl);
                    } else {
                        showShortToast("注册失败");
                    }
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void onSuccessRegisteMock(String url) {
        // Sets the same base URL on every domain setter; setLocalConfig is not called here, so
        // setConfigDebugDomain stores whatever getLocalConfig already returns.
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

        // Writes the same keys as ParseQRUrlActivity to the same preferences file, reading each
        // value back from the config; this path neither resets statistics nor sets the environment
        // or login mock.
        SharedPreferences domainPre = getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE);
        domainPre.edit().putString("setSwitchDomain", mapiDomainConfig.getDebugDomainOne())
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

        showToast("注册成功");
    }
}
