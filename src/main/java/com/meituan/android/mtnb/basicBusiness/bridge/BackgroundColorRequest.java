/*
 * Handles setBackgroundColor by checking that the args' color is six hex digits and turning it
 * into an Android color int. The int goes to the activity if it implements ViewStyleListener,
 * otherwise to the bridge's business module. The reply always has status 10 and code 0; only its
 * message tells success from an invalid value.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseResult;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

import java.util.regex.Pattern;

/**
 * change the backgroundColor of native page
 */
public class BackgroundColorRequest extends WebViewJsHandler {
    /**
     * 颜色值正则表达式.
     */
    public final String colorPattern = "^[0-9a-fA-F]{6}$";

    @Override
    protected Object handle(JsMessage request) {
        BaseResult result = new BaseResult();

        // Args such as {"color":"ff8800"} become a ColorData whose color is "ff8800".
        ColorData colorData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), ColorData.class);

        if (colorData != null && !TextUtils.isEmpty(colorData.color)) {
            // Only bare six-digit hex passes: "FF8800" matches, while "#ff8800" and the
            // eight-digit "80ff8800" do not.
            if (isHexColor(colorData.color)) {
                // Success is reported once the value validates, whether or not any listener ends
                // up receiving it.
                result.message = "success";

                // android needs a leading #
                Integer colorInt = null;
                try {
                    // Example: "ff8800" becomes "#ff8800", which parseColor turns into the opaque
                    // int 0xFFFF8800.
                    colorInt = Color.parseColor("#" + colorData.color);
                } catch (Exception e) {
                    // regex limits, skip
                }

                WebViewBridge bridge = getBridge();
                // Without a bridge the color is not applied anywhere, yet the reply still says
                // success.
                if (colorInt != null && bridge != null) {
                    Activity activity = bridge.getActivity();
                    if (activity != null && activity instanceof ViewStyleListener) {
                        ((ViewStyleListener) activity).onBackgroundColorChange(colorInt);
                    } else {
                        ViewStyleListener viewStyleListener = bridge.getBusinessModule();
                        if (viewStyleListener != null) {
                            viewStyleListener.onBackgroundColorChange(colorInt);
                        }
                    }
                }
            } else {
                result.message = "invalid color value.";
            }
        } else {
            result.message = "invalid color value.";
        }

        request.setStatus(10);
        result.code = 0;

        return result;
    }

    /**
     * 16进制颜色值判断.
     */
    private final boolean isHexColor(String color) {
        Pattern pattern;

        if (TextUtils.isEmpty(color)) {
            return false;
        } else {
            pattern = Pattern.compile(colorPattern);
        }

        // matches() requires the whole string to fit the pattern, so any extra characters fail.
        return pattern != null && pattern.matcher(color).matches();
    }

    class ColorData {

        String color;
    }
}
