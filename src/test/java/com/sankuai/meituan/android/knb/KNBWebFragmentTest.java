/*
 * Exercises the web fragment behind WebPage after setUp initialises Knb with a fresh sampling time
 * and no host config. It covers loading and WebView settings, title bar text, handing custom
 * schemes to the system, ending pull-to-refresh on a load error, reloads, and MTNB messages that
 * are answered only for trusted pages. The upload tests start a local HTTP route that records each
 * upload and point BridgePage at its port. They then send a media.uploadImage call for a JPEG
 * written by photo() and poll for the reply.
 */
package com.sankuai.meituan.android.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebSettings;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.bridge.TestBridge;
import com.dianping.titans.util.JsBridgeStorage;
import com.dianping.titans.widget.BaseTitleBar;
import com.google.gson.JsonObject;
import com.meituan.android.mtnb.BridgePage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KNBWebFragmentTest {

    private static final String URL = "http://127.0.0.1:8080/orders.html";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the daily sampling fetch as just run; SamplingAndMonitorTest shows that an old
        // value such as "1" makes init fetch again.
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        // A null host config supplies no user token, which the token-less upload test relies on.
        Knb.init(context, TestBridge.supporting(), "", 0, null);
    }

    // WEB-2
    @Test
    public void fragmentLoadsItsUrlInAScriptedWebViewUnderATitleBar() {
        WebPage page = WebPage.open(URL);

        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        WebSettings settings = page.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // The title arrives through onReceivedTitle, as a loaded page would report it, and must
        // show up as the title bar's text.
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Orders");
        BaseTitleBar titleBar = (BaseTitleBar) page.fragment.delegate.getTitleBar();
        assertEquals("Orders", titleBar.mTitleContent.getTitleText());
    }

    @Test
    public void customSchemesGoToTheSystemAndAreNotLoaded() {
        WebPage page = WebPage.open(URL);

        // tel: is not a web scheme, so the client must return true to keep the WebView from
        // loading it and start a view intent instead.
        boolean handled = shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:10086");

        assertTrue(handled);
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:10086", started.getDataString());
        // The last loaded URL is still the page's, so the tel: link never went to loadUrl.
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadEndsThePullRefresh() {
        WebPage page = WebPage.open(URL);
        com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView refreshView =
                (com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView) page.webView.getParent();
        // Starting the refresh reloads the WebView once; this check confirms a refresh is under
        // way before the error arrives.
        refreshView.setRefreshing(true);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        // Error -2 with a host-lookup description reports a failed DNS lookup; the error alone,
        // with no finished page, must end the refresh.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "host lookup", URL);

        assertFalse(refreshView.isRefreshing());
    }

    @Test
    public void reloadPageReloadsTheWebView() {
        WebPage page = WebPage.open(URL);

        page.fragment.delegate.reloadPage();

        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void mtnbMessagesOfTrustedPagesReachTheRouterAndAreAnswered() {
        // An MTNB message names business, module and method, plus a callback id that the answer
        // must carry.
        String message = "{\"businessName\":\"basic\",\"moduleName\":\"core\",\"methodName\":\"getUA\","
                + "\"callbackId\":\"cb7\",\"data\":{}}";

        WebPage trusted = WebPage.open("https://shop.alpha.example/orders.html");
        // shop.alpha.example is among the built-in trusted domains, so the router runs getUA and
        // answers by loading a javascript: URL into the page.
        assertTrue(trusted.prompt(message));
        String reply = shadowOf(trusted.webView).getLastLoadedUrl();
        // The reply calls MTNB._handleMessageFromApp with the callback id cb7 and a result that
        // includes MTNB/1.1.0.
        assertTrue(reply, reply.startsWith("javascript:MTNB._handleMessageFromApp(") && reply.contains("cb7")
                && reply.contains("MTNB/1.1.0"));

        WebPage other = WebPage.open(URL);
        // The untrusted page's prompt is still consumed (true) but gets no answer, so its last
        // loaded URL stays the page URL.
        assertTrue(other.prompt(message));
        assertEquals(URL, shadowOf(other.webView).getLastLoadedUrl());
    }

    // MTNB-5: the page's mtnb uploadImage in the container uploads the local image as multipart
    // "shaitu" with the host's user token, and the page gets the uploaded image
    @Test
    public void mtnbUploadImageUploadsTheLocalImageWithTheHostsToken() throws Exception {
        List<String> uploads = new ArrayList<>();
        MediaServer server = uploadServer(uploads);
        try {
            // A dynamic proxy implements HostConfig: getUserToken returns tok-7, and every other
            // method returns an empty string.
            Knb.HostConfig hostConfig = (Knb.HostConfig) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{Knb.HostConfig.class}, (proxy, method, args) -> "getUserToken".equals(method.getName()) ? "tok-7" : "");
            Knb.init(RuntimeEnvironment.getApplication(), TestBridge.supporting(), "", 0, hostConfig);
            BridgePage.useLoopback(server.port());
            // maxWidth=20 on the 40x30 photo asks for a scaled image: halving the width from 40 to
            // 20 while keeping the ratio gives height 15, as asserted below.
            String localId = "knbmedia://" + photo().getPath() + "?maxWidth=20";

            JsonObject result = upload(WebPage.open("https://shop.alpha.example/orders.html"), localId);

            // Exactly one upload is expected: query biz=shaitu&type=shaitu, token header tok-7,
            // and a file whose first bytes ff d8 are the usual start of a JPEG.
            assertEquals("biz=shaitu&type=shaitu tok-7 ffd8", String.join(",", uploads));
            assertEquals(0, result.get("code").getAsInt());
            // The reply lists each image under images.items, keeps the local id as its path and
            // takes the mime type from the server's answer.
            JsonObject image = result.getAsJsonObject("images").getAsJsonArray("items").get(0).getAsJsonObject();
            assertEquals(localId, image.get("path").getAsString());
            assertEquals("image/jpeg", image.get("mimeType").getAsString());
            assertEquals(20, image.get("width").getAsInt());
            assertEquals(15, image.get("height").getAsInt());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void mtnbUploadImageWithoutAUserTokenIsRefused() throws Exception {
        List<String> uploads = new ArrayList<>();
        MediaServer server = uploadServer(uploads);
        try {
            // setUp's Knb.init passed no host config, so there is no user token; this photo needs
            // no maxWidth.
            JsonObject result = upload(WebPage.open("https://shop.alpha.example/orders.html"), "knbmedia://" + photo().getPath());

            // Code 1 with "Invalid Token" comes back before any request reaches the server, so
            // uploads stays empty.
            assertEquals(1, result.get("code").getAsInt());
            assertEquals("Invalid Token", result.get("message").getAsString());
            assertTrue(uploads.isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * The image upload stand-in, reached through the bridge's call factory; it notes each upload's
     * query, token and first bytes of the file.
     */
    private static MediaServer uploadServer(List<String> uploads) throws Exception {
        // The /upload route parses the multipart body, takes the part named file, and records
        // query, token header and the file's first two bytes, joined by spaces.
        MediaServer server = new MediaServer().route("/upload", (exchange, body) -> {
            byte[] file = MediaServer.parts(exchange, body).get("file");
            // & 0xff turns each signed byte into 0..255 before hex conversion, so the byte 0xff
            // prints as ff rather than ffffffff.
            uploads.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("token")
                    + " " + Integer.toHexString(file[0] & 0xff) + Integer.toHexString(file[1] & 0xff));
            // Every upload is answered with 200 and a JSON body that gives only the mime type.
            return new MediaServer.Answer(200, "application/json", "{\"mimeType\":\"image/jpeg\"}".getBytes("UTF-8"));
        }).start();
        // Points BridgePage's loopback calls at this server's port so uploads land here.
        BridgePage.useLoopback(server.port());
        return server;
    }

    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.jpg");
        // A 40x30 bitmap of one colour, compressed as JPEG at quality 90 into the cache dir; its
        // size drives the width and height checks.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2266aa);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The page's media.uploadImage call; waits for the answer the upload task delivers.
     */
    private static JsonObject upload(WebPage page, String localId) throws Exception {
        // The paths array carries the single local id; send returns the call id used to look up
        // the reply.
        String id = page.send("media", "uploadImage", "{\"paths\":[\"" + localId + "\"]}");
        // Polls up to 100 times at 50 ms, about 5 s, for the reply the upload task posts; if none
        // arrives, null is returned.
        for (int i = 0; i < 100 && page.reply(id) == null; i++) {
            Thread.sleep(50);
        }
        return page.reply(id);
    }
}
