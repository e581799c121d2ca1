/*
 * Starts the web container with a test bridge, opens a local page and makes handler calls the way
 * the page makes them. Each answer is read straight after its call, because call has already idled
 * the main looper. The tests cover name lookup with and without the "dpmerchant." prefix and the
 * not-found answer for unknown names. They also check that temporary cache entries are gone after
 * a second start.
 */
package com.dianping.base.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dianping.app.AppConfig;
import com.dianping.app.CoreTestApplication;
import com.dianping.base.util.misc.PicassoCache;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class JsHandlerRegistryTest {

    // WEB-19
    @Test
    public void registeredHandlersAnswerUnderTheirNameAndTheMerchantPrefix() throws Exception {
        // The container is started before the page opens, so its handlers are already registered
        // when the page's first call arrives.
        WebTestSupport.start(TestBridge.supporting());
        WebPage page = WebPage.open("http://127.0.0.1:8080/page.html");

        String plain = page.call("getAppInfo", new JSONObject());
        // Reads the answer at once, because call runs the prompt and idles the main looper before
        // returning.
        JSONObject info = page.lastCallback(plain);
        String prefixed = page.call("dpmerchant.getAppInfo", new JSONObject());

        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("bundleId"));
        assertEquals(AppConfig.getVersionName(), info.getString("appVersion"));
        // The prefixed call must give exactly the same JSON as the plain call, so the prefix only
        // selects the same handler.
        assertEquals(info.toString(), page.lastCallback(prefixed).toString());
    }

    @Test
    public void unknownOrUnlistedNamespacedCallsAreAnsweredAsNotFound() throws Exception {
        WebTestSupport.start(TestBridge.supporting());
        WebPage page = WebPage.open("http://127.0.0.1:8080/page.html");

        assertEquals(-404, page.lastCallback(page.call("noSuchCall", new JSONObject())).getInt("errorCode"));
        // An unknown prefix such as "other." is treated like an unknown name and answered with
        // errorCode -404.
        assertEquals(-404, page.lastCallback(page.call("other.getAppInfo", new JSONObject())).getInt("errorCode"));
    }

    @Test
    public void temporaryCacheValuesDoNotOutliveTheAppStart() throws Exception {
        WebTestSupport.start(TestBridge.supporting());
        WebPage page = WebPage.open("http://127.0.0.1:8080/page.html");
        // Only "draft" is marked isTemp; "kept" is the control entry that must still be there
        // after the restart.
        page.call("cacheSave", new JSONObject().put("key", "draft").put("value", "v1").put("isTemp", true));
        page.call("cacheSave", new JSONObject().put("key", "kept").put("value", "v2"));

        // Running start again acts as a fresh app start for the cache.
        WebTestSupport.start(TestBridge.supporting());

        Context context = RuntimeEnvironment.getApplication();
        PicassoCache cache = PicassoCache.getInstance(context);
        // Keys are looked up through getCacheKey, since the page's key is not the key the cache
        // stores under.
        assertNull(cache.getValue(cache.getCacheKey("draft")));
        assertEquals("v2", cache.getValue(cache.getCacheKey("kept")));
    }
}
