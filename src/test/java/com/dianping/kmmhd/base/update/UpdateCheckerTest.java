/*
 * Covers UpdateChecker from three sides: the update cached in shared preferences, the check
 * started from the Mine page's update row, and a check whose request fails. getCachedUpdate is
 * expected to return only an entry newer than the running app. A successful check leaves the
 * offered version cached.
 */
package com.dianping.kmmhd.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.update.model.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    // APP-15
    @Test
    public void onlyAStoredUpdateNewerThanTheRunningVersionIsOffered() {
        // A stored versionCode of 130 is expected to count as not newer, so nothing is returned;
        // 200 counts as newer and its versionName comes back.
        SharedPrefsUtil.putString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, "{\"versionCode\":130}");
        assertNull(UpdateChecker.getCachedUpdate());
        SharedPrefsUtil.putString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, "{\"versionCode\":200,\"versionName\":\"2.0.0\"}");
        assertEquals("2.0.0", UpdateChecker.getCachedUpdate().versionName);
    }

    // APP-15: Mine's 检查更新 asks the update service, and the newer version it offers is shown and stored
    @Test
    public void aNewerVersionFromTheServerIsOfferedAndStored() throws Exception {
        // A signed-in user and shop, with an empty shop list, are set up before the Mine page
        // opens in a NovaActivity.
        AppTests.storeUser();
        AppTests.storeShop(5001);
        ShopInfoManager.getInstance().setShopList(new ArrayList<>());
        NovaActivity host = Robolectric.buildActivity(NovaActivity.class).setup().get();
        // The fragment is obtained through its ARouter path and cast to a support Fragment, not
        // constructed directly.
        Fragment mine = (Fragment) ARouter.getInstance().build("/price/MineFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // Clicking mine_update starts the check; the answer arrives asynchronously, so the test
        // polls until a dialog exists.
        mine.getView().findViewById(com.dianping.kmmhd.pricelist.R.id.mine_update).performClick();

        AppTests.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The offered version is also written to the cache, so getCachedUpdate returns it with
        // versionCode 200.
        assertEquals("2.0.0", UpdateChecker.getCachedUpdate().versionName);
        assertEquals(200, UpdateChecker.getCachedUpdate().versionCode);
    }

    @Test
    public void aFailedCheckReportsTheFailure() throws Exception {
        // The test proxy fails the next request to the update endpoint with a 503, so checkUpdate
        // must take its failure path.
        TestKmmApplication.proxy().failNext("/framework/checkupdate.bin", 503);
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
        // A 503 is expected to give the same service-error message that NetUtil gives for a 404.
        assertEquals("服务出现问题，请稍后再试", failure.get());
    }
}
