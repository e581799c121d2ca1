/*
 * Checks that the web-page bridge handlers are registered under both a prefixed name and a bare
 * name, although the test registers nothing itself.
 */
package com.dianping.kmmhd.lib.jsbridge;

import static org.junit.Assert.assertTrue;

import com.dianping.kmmhd.AppTests;
import com.dianping.titans.js.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeRegistrarTest {

    // APP-21
    @Test
    public void theStartRegistersTheWebPagesHandlers() throws Exception {
        // Waits for the prefixed name first, because registration may finish after the test
        // begins. Only then does it check the bare name.
        AppTests.await(() -> JsBridge.isRegistered("dpmerchant.menuTitle"));
        assertTrue(JsBridge.isRegistered("menuTitle"));
    }
}
