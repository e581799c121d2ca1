/*
 * Builds the data for a close: the animation from the args or, if absent, the reverse of the
 * animation BasicBridge stored from the last open. It always finishes with status 10, because even
 * bad args become an empty CloseRequestData.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseDataHandler;

/**
 * close bridge.
 */
public class CloseRequest extends BaseDataHandler {

    /**
     * Set by BasicBridge.getHandler before handle runs; null when no open animation was recorded.
     */
    String animation;

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    @Override
    protected Object handle(JsMessage request) {
        CloseRequestData closeRequestData = null;
        try {
            closeRequestData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), CloseRequestData.class);
        } catch (Exception e) {
            // skip
        }
        if (closeRequestData == null) {
            // Missing or malformed args still close the page, using the fallback animation.
            closeRequestData = new CloseRequestData();
        }

        if (TextUtils.isEmpty(closeRequestData.getAnimation())) {
            // Example: a page opened with slideUp and closed with no args gets slideDown.
            String newAnimation = oppositeAnimation(this.animation);
            closeRequestData.setAnimation(newAnimation);
        }

        request.setStatus(10);
        return closeRequestData;
    }

    /**
     * 获取关闭的动画.
     */
    private String oppositeAnimation(final String animation) {
        // Used for null, empty or unknown names, so "zoom" gives slideRight.
        String oppositeAnimation = "slideRight"; // defaults

        if (!TextUtils.isEmpty(animation)) {
            // Names are compared ignoring case, and swipe forms are accepted, but the result is
            // always a slide form: "SwipeLeft" gives slideRight.
            if (animation.equalsIgnoreCase("swipeLeft") || animation.equalsIgnoreCase("slideLeft")) {
                oppositeAnimation = "slideRight";
            } else if (animation.equalsIgnoreCase("swipeRight") || animation.equalsIgnoreCase("slideRight")) {
                oppositeAnimation = "slideLeft";
            } else if (animation.equalsIgnoreCase("swipeUp") || animation.equalsIgnoreCase("slideUp")) {
                oppositeAnimation = "slideDown";
            } else if (animation.equalsIgnoreCase("swipeDown") || animation.equalsIgnoreCase("slideDown")) {
                oppositeAnimation = "slideUp";
            } else if (animation.equalsIgnoreCase("fadeIn")) {
                oppositeAnimation = "fadeOut";
            } else if (animation.equalsIgnoreCase("fadeOut")) {
                oppositeAnimation = "fadeIn";
            }
        }
        return oppositeAnimation;
    }

    public static class CloseRequestData {
        String animation;

        public String getAnimation() {
            return animation;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }
    }
}
