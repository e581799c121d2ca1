/*
 * Checks the main-permission request in two cases. On success the returned permissions are already
 * stored by the time the listener is called. When the server refuses, the listener gets the error
 * code together with the app's own message. request() runs the call and turns whichever callback
 * fires into one comparable string.
 */
package com.dianping.kmmhd.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.util.KmmUtils;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Returns "code check" on success, where check is whether menu id "2001" is allowed at that
     * moment, or "errorCode message" on failure. The AtomicReference carries the result out of the
     * callback, and the wait below polls it until a callback has fired.
     */
    private static String request() throws InterruptedException {
        final AtomicReference<String> outcome = new AtomicReference<>();
        PermissionManager.getInstance().requestMainPermissions(RuntimeEnvironment.getApplication(), new PermissionListener() {
            @Override
            public void onSuccess(DPObject info) {
                outcome.set(info.getInt("code") + " " + KmmUtils.checkPermission("2001"));
            }

            @Override
            public void onFailure(int errorCode, String message) {
                outcome.set(errorCode + " " + message);
            }
        });
        AppTests.await(() -> outcome.get() != null);
        return outcome.get();
    }

    // APP-14
    @Test
    public void thePermissionsAreStoredBeforeTheListenerHears() throws Exception {
        // Logging out first clears any stored permissions, so a "true" result proves they were
        // stored from this response before onSuccess ran.
        UserManager.getInstance().logout();
        assertEquals("200 true", request());
    }

    @Test
    public void aRefusedRequestReachesTheListener() throws Exception {
        MerchantServer refusing = new MerchantServer().route("rest/saas/hd/permission/getmainpermission", call -> {
            throw new MerchantServer.Failure(403, "错误", "no right");
        }).start();
        try {
            ((DebugDomainConfig) DPApplication.instance().getService("mapi_debug")).setDebugDomainFive(refusing.baseUrl());
            // The message the listener receives is the app's generic text, not the "no right"
            // message the server sent.
            assertEquals("403 服务出现问题，请稍后再试", request());
        } finally {
            // The refusing server is stopped even when the assertion fails.
            refusing.stop();
        }
    }
}
