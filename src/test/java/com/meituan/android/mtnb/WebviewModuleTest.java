package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meituan.android.jsbridge.IconItem;
import com.meituan.android.jsbridge.JsHost;
import com.meituan.android.mtnb.basicBusiness.bridge.IconCallback;
import com.meituan.android.mtnb.basicBusiness.bridge.SetButtonHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.ViewStyleListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebviewModuleTest {
    private final List<String> events = new ArrayList<>();
    private BridgePage page;

    private final JsHost host = new JsHost() {
        @Override
        public void onSetIcon(List<IconItem> icons) {
            events.add("icon " + icons.get(0).getUrl());
        }

        @Override
        public void onClose(String animation) {
            events.add("close " + animation);
        }

        @Override
        public void onOpen(String url, String animation) {
            events.add("open " + url + " " + animation);
        }

        @Override
        public void onSetTitle(String title, String message) {
            events.add("title " + title);
        }

        @Override
        public void onSetHtmlTitle(String title, String message) {
            events.add("html " + title);
        }
    };

    private final ViewStyleListener style = new ViewStyleListener() {
        @Override
        public void onNavigationBarHidden(int hidden) {
            events.add("hidden " + hidden);
        }

        @Override
        public void onBackgroundColorChange(int color) {
            events.add("color " + Integer.toHexString(color));
        }

        @Override
        public void onScrollEnableChanged(int enabled) {
            events.add("scroll " + enabled);
        }

        @Override
        public void onBouncesEnableChanged(int enabled) {
            events.add("bounces " + enabled);
        }

        @Override
        public void onStatusBarStyleChanged(int statusBarStyle) {
            events.add("statusBar " + statusBarStyle);
        }
    };

    private final IconCallback button = new IconCallback() {
        @Override
        public void applyIcon(SetButtonHandler.ButtonBuilder iconData) {
            events.add("button " + iconData.getType() + " " + iconData.getLabel());
            iconData.send();
        }

        @Override
        public void applyIconUrl(String imageUrl, String url, int action, SetButtonHandler.ButtonBuilder iconBuilder) {
            events.add("buttonUrl " + url);
        }

        @Override
        public void applyBitmap(Bitmap bitmap, SetButtonHandler.ButtonBuilder iconBuilder) {
            events.add("bitmap");
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgePage(activity, new WebViewBridge.Builder().withBusinessModule(style).withSettingsHandler(button),
                "https://alpha.example/");
        page.bridge.setHost(host);
        page.call("core", "init", "{}");
    }

    // MTNB-4
    @Test
    public void webviewMethodsReachTheContainer() {
        page.send("webview", "setTitle", "{\"title\":\"Shop\",\"content\":\"c\"}");
        page.send("webview", "setHtmlTitle", "{\"title\":\"<b>Shop</b>\",\"content\":\"c\"}");
        page.send("webview", "setIcon", "[{\"name\":\"share\",\"url\":\"a.png\",\"selectedUrl\":\"b.png\"}]");
        page.send("webview", "open", "{\"url\":\"https://alpha.example/next\",\"animation\":\"slideUp\"}");
        page.send("webview", "close", "{}");
        assertEquals("success", page.call("webview", "setBackgroundColor", "{\"color\":\"00ff00\"}").get("message").getAsString());
        page.send("webview", "setNavigationBarHidden", "{\"hidden\":1}");
        page.send("webview", "setScrollEnabled", "{\"enabled\":5}");
        page.send("webview", "setBouncesEnabled", "{\"enabled\":1}");
        page.send("webview", "setStatusBarStyle", "{\"style\":1}");
        page.send("webview", "setLLButton", "{\"type\":\"icon\",\"data\":\"H5_Back\",\"label\":\"Back\"}");
        assertEquals(java.util.Arrays.asList("title Shop", "html <b>Shop</b>", "icon a.png",
                "open https://alpha.example/next slideUp", "close slideDown", "color ff00ff00", "hidden 1",
                "scroll 1", "bounces 1", "statusBar 1", "button 1 Back"), events);
        assertTrue(page.loaded.contains("javascript:MTNB._handleMessageFromApp({\"value\":\"Back\"});"));
    }

    @Test
    public void closeWithoutOpenSlidesRightAndBadColorIsRefused() {
        page.send("webview", "close", "{}");
        assertEquals("invalid color value.", page.call("webview", "setBackgroundColor", "{\"color\":\"red\"}")
                .get("message").getAsString());
        assertEquals(java.util.Arrays.asList("close slideRight"), events);
    }
}
