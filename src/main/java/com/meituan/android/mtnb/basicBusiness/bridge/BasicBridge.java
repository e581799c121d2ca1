/*
 * Registers the "webview" module's page actions and links open to close. Each open call's
 * animation is remembered in openAnimation and handed to the close handler on the next lookup.
 * This lets a close without its own animation reverse the one used to open.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.ModuleBase;

/**
 * webview bridge basic business.
 */
public class BasicBridge extends ModuleBase {

    /**
     * 最近一次 open 操作的动画类型.
     */
    String openAnimation;

    public BasicBridge() throws Exception {
        super();
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("close", CloseRequest.class);
        register("open", OpenRequest.class);
        register("setTitle", SetTitleRequest.class);
        register("setHtmlTitle", SetHtmlTitleRequest.class);
        register("setIcon", SetIconRequest.class);
        register("setNavigationBarHidden", SetNavBarHiddenHandler.class);
        register("setBackgroundColor", BackgroundColorRequest.class);
        register("setScrollEnabled", SetScrollEnableHandler.class);
        register("setBouncesEnabled", BouncesRequest.class);
        register("setStatusBarStyle", SetStatusBarStyleHandler.class);
        register("setLLButton", SetButtonHandler.class);
    }

    @Override
    public JsHandler getHandler(JsMessage input) {
        // ModuleBase does the handler lookup; the extra steps below only inspect open and close
        // calls.
        JsHandler handler = super.getHandler(input);
        if (handler instanceof OpenRequest) {
            OpenRequest.OpenRequestData openRequestData = null;
            try {
                // The args are parsed here a second time, separately from OpenRequest.handle, just
                // to read the animation.
                openRequestData = new com.google.gson.Gson().fromJson(input.getArgs(), OpenRequest.OpenRequestData.class);
            } catch (Exception e) {
                // skip
            }
            // Unparseable args keep the previous animation; parsed args without an animation set
            // it to null.
            if (openRequestData != null) {
                openAnimation = openRequestData.getAnimation();
            }
        }

        // CloseRequest falls back to the opposite of this value when its own args name no
        // animation.
        if (handler instanceof CloseRequest) {
            ((CloseRequest) handler).setAnimation(openAnimation);
        }

        return handler;
    }

    @Override
    protected String getName() {
        return "webview";
    }

    @Override
    protected String getType() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }
}
