/*
 * Robolectric tests of the webview module, which lets the page change the container around it.
 * setUp opens the app's WebPage and takes the BaseTitleBar from the fragment's callback. Title,
 * icon and button calls are checked on the title bar's fields. View style calls are checked on the
 * WebView, its pull-to-refresh parent and the window. Clicks on title bar buttons reach the page
 * as javascript: URLs loaded in the WebView.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.base.web.WebPage;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.meituan.android.knb.ui.KNBPullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewModuleTest {
    private WebPage page;
    private BaseTitleBar titleBar;

    @Before
    public void setUp() throws Exception {
        page = WebPage.openInApp("https://shop.alpha.example/");
        titleBar = (BaseTitleBar) page.fragment.getWebViewClientCallback().getTitleBarView();
    }

    // MTNB-4: the page's webview calls change the container's title bar and screen
    @Test
    public void webviewMethodsReachTheContainer() {
        String id = page.send("webview", "setTitle", "{\"title\":\"Shop\",\"content\":\"t1\"}");
        // setTitle applies the title at once and echoes it in the reply.
        assertEquals("Shop", titleBar.mTitleContent.getTitleText());
        assertEquals("Shop", page.reply(id).get("title").getAsString());
        page.send("webview", "setHtmlTitle", "{\"title\":\"<b>Orders</b>\",\"content\":\"t2\"}");
        // setHtmlTitle strips the markup, so <b>Orders</b> shows as Orders.
        assertEquals("Orders", titleBar.mTitleContent.getTitleText());

        // setIcon takes a JSON array, and the share entry makes mButtonRR visible.
        page.send("webview", "setIcon", "[{\"name\":\"share\",\"url\":\"a.png\",\"selectedUrl\":\"b.png\"}]");
        assertEquals(View.VISIBLE, titleBar.mButtonRR.getVisibility());
        titleBar.mButtonRR.performClick();
        WebPage.idle();
        // Clicking the button loads a javascript: URL into the page that names the icon's url,
        // a.png.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("click a.png"));

        page.send("webview", "open", "{\"url\":\"https://shop.alpha.example/next\",\"animation\":\"slideUp\"}");
        assertEquals(Uri.parse("https://shop.alpha.example/next"), shadowOf(page.activity).getNextStartedActivity().getData());
        page.send("webview", "close", "{}");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void viewStyleCallsChangeThePage() {
        page.send("webview", "setNavigationBarHidden", "{\"hidden\":1}");
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals("success", page.mtnb("webview", "setBackgroundColor", "{\"color\":\"00ff00\"}").get("message").getAsString());
        // setBackgroundColor takes hex digits without #, and the colour gets full alpha: 00ff00
        // becomes 0xff00ff00.
        assertEquals(0xff00ff00, shadowOf(page.webView).getBackgroundColor());
        page.send("webview", "setScrollEnabled", "{\"enabled\":0}");
        // With scrolling off, the WebView's touch listener consumes move events by returning true.
        assertTrue(shadowOf(page.webView).getOnTouchListener().onTouch(page.webView,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        page.send("webview", "setBouncesEnabled", "{\"enabled\":0}");
        assertEquals(PullToRefreshBase.Mode.DISABLED, ((KNBPullToRefreshView) page.webView.getParent()).getMode());
        page.send("webview", "setStatusBarStyle", "{\"style\":0}");
        assertTrue((page.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void anUntrustedPageOpenedAfterATrustedOneGetsNoBridge() {
        // This first call shows that the page on the first host is routed, and it sets the colour
        // checked at the end.
        assertEquals("success", page.mtnb("webview", "setBackgroundColor", "{\"color\":\"00ff00\"}").get("message").getAsString());

        page.webView.loadUrl("https://other.example/");
        // onPageStarted is called by hand so the client sees the move to the other host.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "https://other.example/", null);

        // On the other host the call gets no answer and leaves the earlier colour in place.
        assertNull(page.mtnb("webview", "setBackgroundColor", "{\"color\":\"ff0000\"}"));
        assertEquals(0xff00ff00, shadowOf(page.webView).getBackgroundColor());
    }

    @Test
    public void titleAndCloseWithoutArgumentsAreTaken() {
        // The literal null as arguments is accepted, and close still finishes the activity.
        page.send("webview", "setTitle", "null");
        page.send("webview", "close", "null");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void badColorIsRefused() {
        // A colour name such as red is refused with this message.
        assertEquals("invalid color value.", page.mtnb("webview", "setBackgroundColor", "{\"color\":\"red\"}")
                .get("message").getAsString());
    }

    // MTNB-4: setLLButton puts the page's button on the title bar's left; a tap tells the page and opens its link
    @Test
    public void leftButtonShowsOnTheTitleBarAndATapOpensItsLink() {
        // setLLButton puts the title Shops on mButtonLL and keeps data and label for the click.
        String id = page.send("webview", "setLLButton",
                "{\"type\":\"icon\",\"title\":\"Shops\",\"data\":\"https://shop.alpha.example/list\",\"label\":\"shops\"}");
        assertEquals("success", page.reply(id).get("message").getAsString());
        assertEquals(View.VISIBLE, titleBar.mButtonLL.getVisibility());
        assertEquals("Shops", titleBar.mButtonLL.getText().toString());

        titleBar.mButtonLL.performClick();
        WebPage.idle();
        // A tap opens the data url and loads a javascript: call that hands the label back as
        // value.
        assertEquals(Uri.parse("https://shop.alpha.example/list"), shadowOf(page.activity).getNextStartedActivity().getData());
        assertEquals("javascript:MTNB._handleMessageFromApp({\"value\":\"shops\"});", shadowOf(page.webView).getLastLoadedUrl());
    }
}
