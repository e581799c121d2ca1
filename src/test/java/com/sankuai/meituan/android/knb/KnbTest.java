/*
 * Checks what Knb.init sets up: trusted domains from the whitelist stored in the "status"
 * preferences or from the built-in list, the https whitelist and tel blacklist schemes, the
 * timeout defaults and the MTNB call factory. It also checks how CacheRegistry serves files named
 * by a local id. setUp marks the daily sampling fetch as just run before each test. Trust is
 * settled after init returns, so the tests poll with waitUntilTrusted before asserting.
 */
package com.sankuai.meituan.android.knb;

import com.meituan.android.mtnb.BridgeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.BridgeProvider;
import com.dianping.bridge.TestBridge;
import com.dianping.titans.cache.CacheRegistry;
import com.dianping.titans.cache.MimeTypeInputStream;
import com.dianping.titans.util.JsBridgeStorage;
import com.dianping.titans.util.file.LocalFileId;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KnbTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The daily sampling fetch has just run.
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
    }

    // WEB-20
    @Test
    public void initTrustsTheDomainsOfItsWhitelistSetting() throws Exception {
        context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"TitansWhiteList\":\"[\\\"127.0.0.1\\\"]\"}").commit();

        Knb.init(context, TestBridge.supporting(), "", 0, null);
        waitUntilTrusted("http://127.0.0.1:8080/page.html");

        // Built-in domains stay trusted alongside the configured one, while an unlisted host is
        // not trusted.
        assertTrue(BridgeProvider.isTrustedUrl("https://shop.alpha.example/deal"));
        assertFalse(BridgeProvider.isTrustedUrl("http://other.test/page.html"));
        assertTrue(Knb.isWhiteListed("https"));
        assertTrue(Knb.isBlackListed("tel"));
        // The timeout value is 25000 ms, but the timeout is switched off after init.
        assertEquals(25000, Knb.getTimeout());
        assertFalse(Knb.isTimeoutEnabled());
        // the mtnb bridge's own calls have their HTTP factory
        assertNotNull(BridgeManager.getCallFactory());
    }

    @Test
    public void withoutAWhitelistSettingTheBuiltInDomainsAreTrusted() throws Exception {
        Knb.init(context, TestBridge.supporting(), "", 0, null);
        waitUntilTrusted("https://m.company.example/page.html");

        // Without the stored setting, a loopback address is not trusted, and neither is a tel:
        // URL.
        assertFalse(BridgeProvider.isTrustedUrl("http://127.0.0.2/page.html"));
        assertFalse(BridgeProvider.isTrustedUrl("tel:10086"));
    }

    @Test
    public void localIdsAreServedFromTheirFileAndOtherUrlsAreNot() throws Exception {
        Knb.init(context, TestBridge.supporting(), "", 0, null);
        File file = new File(context.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("png-bytes".getBytes("UTF-8"));
        }

        // Passes an empty url with the file's local id as key; CacheRegistry resolves the id to
        // the file and tags the stream LOCAL_ID.
        MimeTypeInputStream stream = CacheRegistry.findStream(context, "", new LocalFileId(file).getLocalId());

        assertEquals(MimeTypeInputStream.Type.LOCAL_ID, stream.type);
        // Scanner with the \A delimiter reads the whole stream as one token.
        assertEquals("png-bytes", new Scanner(stream, "UTF-8").useDelimiter("\\A").next());
        // A plain http URL is not a local id, and the lookup returns null for it.
        assertNull(CacheRegistry.findStream(context, "http://127.0.0.1/pic.png", "http://127.0.0.1/pic.png"));
    }

    @Test
    public void aLocalIdServesAFileWhoseNameHasAHash() throws Exception {
        Knb.init(context, TestBridge.supporting(), "", 0, null);
        // A # in the name would begin a URL fragment; the local id must still lead to this exact
        // file.
        File file = new File(context.getCacheDir(), "pic#2.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("second".getBytes("UTF-8"));
        }

        MimeTypeInputStream stream = CacheRegistry.findStream(context, "", new LocalFileId(file).getLocalId());

        assertEquals("second", new Scanner(stream, "UTF-8").useDelimiter("\\A").next());
    }

    private static void waitUntilTrusted(String url) throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 s, each idling the main looper so posted init work
        // can run; the final assertion fails the test if the URL never becomes trusted.
        for (int i = 0; i < 1000 && !BridgeProvider.isTrustedUrl(url); i++) {
            Thread.sleep(20);
            WebPage.idle();
        }
        assertTrue(BridgeProvider.isTrustedUrl(url));
    }
}
