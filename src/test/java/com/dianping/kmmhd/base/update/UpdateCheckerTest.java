package com.dianping.kmmhd.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.nvnetwork.Request;
import com.dianping.update.model.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    // APP-15
    @Test
    public void onlyAStoredUpdateNewerThanTheRunningVersionIsOffered() {
        SharedPrefsUtil.putString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, "{\"versionCode\":130}");
        assertNull(UpdateChecker.getCachedUpdate());
        SharedPrefsUtil.putString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, "{\"versionCode\":200,\"versionName\":\"2.0.0\"}");
        assertEquals("2.0.0", UpdateChecker.getCachedUpdate().versionName);
    }

    /**
     * A page whose mapi service sends the checker's fixed update host to the merchant stand-in,
     * which no domain setting of the app's URL rewriter covers.
     */
    public static class StandInPage extends DPActivity {
        static MerchantServer server;

        @Override
        public MapiService mapiService() {
            return new DefaultMApiService(DPApplication.instance()) {
                @Override
                protected Request transferRequest(Request request) {
                    String url = request.url().replaceFirst("^https://[^/]+/", server.baseUrl());
                    return super.transferRequest(request.newBuilder().url(url).build());
                }
            };
        }
    }

    // APP-15
    @Test
    public void aNewerVersionFromTheServerIsOfferedAndStored() throws Exception {
        StandInPage.server = new MerchantServer().start();
        try {
            final AtomicReference<UpdateInfo> offered = new AtomicReference<>();
            new UpdateChecker().checkUpdate(Robolectric.setupActivity(StandInPage.class), new UpdateCallback() {
                @Override
                public void onFailure(int errorCode, String message) {
                }

                @Override
                public void onSuccess(UpdateInfo info) {
                    offered.set(info);
                }
            });
            AppTests.await(() -> offered.get() != null);
            assertEquals("2.0.0", offered.get().versionName);
            assertEquals(200, UpdateChecker.getCachedUpdate().versionCode);
        } finally {
            StandInPage.server.stop();
        }
    }

    @Test
    public void aCheckThatCannotReachItsServerReportsTheFailure() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final AtomicReference<String> failure = new AtomicReference<>();
        new UpdateChecker().checkUpdate(activity, new UpdateCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                failure.set(message);
            }

            @Override
            public void onSuccess(UpdateInfo info) {
            }
        });
        AppTests.await(() -> failure.get() != null);
        assertEquals("网络连接出现问题，请稍后再试", failure.get());
    }
}
