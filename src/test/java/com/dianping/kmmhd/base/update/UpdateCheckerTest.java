package com.dianping.kmmhd.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.update.model.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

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
