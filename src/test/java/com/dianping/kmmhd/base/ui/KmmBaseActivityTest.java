/*
 * Checks that a screen's pending request has no effect on the screen once it is destroyed. A
 * MerchantServer route for the shop list blocks until released, and ShopChooseActivity reaches it
 * through the debug domain setting. The screen is destroyed while the request is still open. After
 * the reply is let through, the list stays empty and the load-failure view stays hidden.
 */
package com.dianping.kmmhd.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.dianping.app.DPApplication;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.login.ShopChooseActivity;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class KmmBaseActivityTest {

    // APP-17
    @Test
    public void aScreensRequestsEndWithIt() throws Exception {
        UserManager.getInstance().logout();
        AppTests.storeUser();
        // asked opens once the request has reached the server, so the destroy is sure to happen
        // mid-request; left is opened only after the destroy, to release the reply.
        final CountDownLatch left = new CountDownLatch(1);
        final CountDownLatch asked = new CountDownLatch(1);
        MerchantServer slow = new MerchantServer().route("rest/saas/hd/useraccount/getshoplist", call -> {
            asked.countDown();
            try {
                // Holds the reply for up to five seconds; an interrupt turns into a 500 Failure
                // from the server.
                left.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new MerchantServer.Failure(500, "错误", "interrupted");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.add("data", new JsonArray());
            return answer;
        }).start();
        try {
            ((DebugDomainConfig) DPApplication.instance().getService("mapi_debug")).setDebugDomainFive(slow.baseUrl());
            ActivityController<ShopChooseActivity> controller = Robolectric.buildActivity(ShopChooseActivity.class).setup();
            RecyclerView list = controller.get().findViewById(R.id.rv_list);
            asked.await(20, TimeUnit.SECONDS);
            // Runs the lifecycle to destroy while the request is still open; mapiService() is
            // expected to be null afterwards.
            controller.pause().stop().destroy();
            assertNull(controller.get().mapiService());
            left.countDown();
            // Gives the released reply time to arrive, then drains the main looper so that any
            // callback it posted has run before the asserts.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(android.view.View.GONE, controller.get().findViewById(R.id.shop_load_fail).getVisibility());
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            slow.stop();
        }
    }
}
