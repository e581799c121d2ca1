/*
 * Configures a native navigation-bar button from JSON arguments. An IconCallback is taken from the
 * activity, or else from the bridge's settings handler, and is given a ButtonBuilder holding the
 * label and a type. The type is a decoded base64 image scaled to at most 44 dp, a back button when
 * data is "H5_Back", or otherwise an icon loaded from a URL. A null parse and a handled button
 * both reply with code 0; only the message differs.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;
import com.meituan.android.mtnb.utils.DisplayUtil;

/**
 * 设置原生导航栏按钮
 */
public class SetButtonHandler extends WebViewJsHandler {
    static final String BASE64_ENCODING = "base64";
    private static final int ICON_SIZE = 44;

    @Override
    protected Object handle(JsMessage msg) {
        JsResponse response = new JsResponse();
        Gson gson = new Gson();
        ButtonParams button = null;
        // Malformed JSON is swallowed and leaves button null, which is answered with the
        // null-value message instead of an exception.
        try {
            button = gson.fromJson(jsMessage.getArgs(), ButtonParams.class);
        } catch (Exception e) {

        }
        if (button == null) {
            response.code = 0;
            response.message = "the LLButton value is null.";
        } else {
            Activity activity = getBridge().getActivity();
            // The activity wins if it implements IconCallback; otherwise the bridge's settings
            // handler is used, if there is one. With neither, every branch below skips the
            // callback but still reports success.
            IconCallback iconCallback = null;
            if (activity instanceof IconCallback) {
                iconCallback = (IconCallback) activity;
            } else {
                WebViewBridge bridge = getBridge();
                if (bridge != null) {
                    IconCallback settings = bridge.getSettingsHandler();
                    if (settings != null) {
                        iconCallback = settings;
                    }
                }
            }
            ButtonBuilder builder = new ButtonBuilder(msg, getBridge());
            builder.setLabel(button.label);
            if (TextUtils.equals(BASE64_ENCODING, button.type)) {
                //base64图片
                Bitmap bitmap = null;
                try {
                    // The PNG data-URI prefix is stripped before decoding. A null data field or a
                    // failed decode is caught and leaves bitmap null, and the null bitmap is still
                    // passed to applyBitmap.
                    button.data = button.data.replace("data:image/png;base64,", "");
                    byte[] bytes = Base64.decode(button.data, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {

                }
                if (iconCallback != null) {
                    // Scaling needs a context, so without an activity the bitmap is passed on at
                    // its decoded size.
                    if (activity != null) {
                        bitmap = scaleBitmap(bitmap, activity.getApplicationContext());
                    }
                    iconCallback.applyBitmap(bitmap, builder.setType(ButtonBuilder.TYPE_IMAGE));
                }
            } else if (TextUtils.equals("H5_Back", button.data)) {
                if (iconCallback != null) {
                    iconCallback.applyIcon(builder.setType(ButtonBuilder.TYPE_BACK));
                }
            } else {
                //网络请求图标
                if (iconCallback != null) {
                    iconCallback.applyIconUrl(button.title, button.data, button.link, builder.setType(ButtonBuilder.TYPE_DEFAULT));
                }
            }
            response.code = 0;
            response.message = "success";
        }

        return response;
    }

    /**
     * Fits the bitmap in a square of ICON_SIZE dp while keeping its aspect ratio, capping width
     * first and then height. With maxSize 132 px, a 264x66 bitmap becomes 132x33 and a 66x264
     * bitmap becomes 33x132. Smaller bitmaps are rebuilt at their own size, and null is returned
     * unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, Context context) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float maxSize = DisplayUtil.dpToPx(context, ICON_SIZE);
            if (width > maxSize) {
                width = maxSize;
                height = bitmap.getHeight() * maxSize / bitmap.getWidth();
            }
            if (height > maxSize) {
                width = width * maxSize / height;
                height = maxSize;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        }
        return bitmap;
    }

    /**
     * Carries the label and button type to the IconCallback. send() writes the label to the bridge
     * as JSON of the form {"value": label}; with Gson's default settings, a null label gives {}.
     */
    public static class ButtonBuilder {
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_BACK = 1;
        public static final int TYPE_DEFAULT = 2;
        private final JsMessage request;

        private final JsBridge callback;
        private String label;
        private int type = TYPE_BACK;

        public ButtonBuilder(JsMessage request, JsBridge callback) {
            this.request = request;
            this.callback = callback;
        }

        public ButtonBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ButtonBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }

        public void send() {
            CallbackPayload payload = new CallbackPayload();
            payload.value = getLabel();
            String responseStr = new Gson().toJson(payload);
            callback.sendMessage(responseStr);
        }
    }

    private static class CallbackPayload {
        public String value;
    }

    /**
     * Gson target for the arguments. type and data choose the branch, while title and link are
     * passed only to applyIconUrl.
     */
    class ButtonParams {
        String type;
        String data;
        String label;
        String title;
        int link;
    }
}
