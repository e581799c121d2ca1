/*
 * Robolectric tests of the core module's init and the methods that answer after it. Each test
 * waits for app start and then opens a BridgePage. On one host, init passes with empty arguments.
 * On another, the page must send nonceStr, timestamp, url and sign, which init checks with a
 * server and answers later by message id. Calls that need the server use send and awaitReply,
 * because call would find no answer yet.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dianping.kmmhd.base.TestKmmApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.mtnb.BridgeAuthServer;

@RunWith(RobolectricTestRunner.class)
public class CoreModuleTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before each test, ahead of the init requests that go out to the auth server.
        BridgePage.awaitAppStart();
    }

    // MTNB-2
    @Test
    public void initOnTrustedPageThenCoreMethodsAnswer() throws Exception {
        BridgePage page = new BridgePage(activity, new WebViewBridge.Builder(), "https://m.beta.example/");
        assertEquals("OK", page.call("core", "init", "{}").get("message").getAsString());

        JsonObject versions = page.call("core", "checkVersion",
                "{\"scopes\":[\"basic.core.delay\",\"basic.media.chooseImage\",\"basic.core.nothing\"]}");
        // checkVersion nests the scope map twice, under values and then values again; a scope it
        // does not know, like basic.core.nothing, answers "0".
        JsonObject values = versions.getAsJsonObject("values").getAsJsonObject("values");
        assertEquals("0.0.1", values.get("basic.core.delay").getAsString());
        assertEquals("2.0", values.get("basic.media.chooseImage").getAsString());
        assertEquals("0", values.get("basic.core.nothing").getAsString());

        assertTrue(page.call("core", "getUA", "{}").get("ua").getAsString().contains("MTNB/1.1.0"));

        // delay answers at once with code 0 and later sends a second reply under the callbackId it
        // was given, here cbLater after 10 ms.
        assertEquals(0, page.call("core", "delay", "{\"callbackId\":\"cbLater\",\"delayMillis\":10}").get("code").getAsInt());
        assertEquals(0, page.awaitReply("cbLater").get("code").getAsInt());
    }

    @Test
    public void untrustedPageIsCheckedByTheServer() throws Exception {
        String url = "https://other.example/page";
        BridgePage page = new BridgePage(activity, new WebViewBridge.Builder(), url);
        // The sign is built from the same nonceStr, timestamp and url as the JSON it travels in.
        String signed = "{\"nonceStr\":\"n1\",\"timestamp\":7,\"url\":\"" + url + "\",\"sign\":\""
                + BridgeAuthServer.sign("n1", 7, url) + "\"}";
        String id = page.send("core", "init", signed);
        // The answer waits on the server, so nothing is there right after send.
        assertNull(page.reply(id));
        JsonObject answer = page.awaitReply(id);
        assertEquals(0, answer.get("code").getAsInt());
        assertTrue(answer.getAsJsonObject("data").get("valid").getAsBoolean());
        assertEquals("ok", page.call("storage", "retrieve", "{\"key\":\"k\"}").get("message").getAsString());
    }

    @Test
    public void badSignatureIsInvalidAndServerFailureIsAnError() throws Exception {
        BridgePage page = new BridgePage(activity, new WebViewBridge.Builder(), "https://other.example/");
        String id = page.send("core", "init", "{\"nonceStr\":\"n\",\"timestamp\":1,\"url\":\"u\",\"sign\":\"bad\"}");
        assertFalse(page.awaitReply(id).getAsJsonObject("data").get("valid").getAsBoolean());

        // The next request to /api/v1/auth fails with 503, so init answers code 1 with an "http
        // execute error: " message instead of valid false.
        TestKmmApplication.proxy().failNext("/api/v1/auth", 503);
        id = page.send("core", "init", "{\"nonceStr\":\"n\",\"timestamp\":1,\"url\":\"u\",\"sign\":\"bad\"}");
        JsonObject failed = page.awaitReply(id);
        assertEquals(1, failed.get("code").getAsInt());
        assertTrue(failed.get("message").getAsString().startsWith("http execute error: "));
    }

    @Test
    public void unreadableInitArgumentsAnswerAnError() {
        BridgePage page = new BridgePage(activity, new WebViewBridge.Builder(), "https://other.example/");
        // A JSON string where an object is expected answers code 1.
        assertEquals(1, page.call("core", "init", "\"n1\"").get("code").getAsInt());
    }
}
