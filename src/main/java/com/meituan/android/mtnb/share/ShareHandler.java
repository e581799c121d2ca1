/*
 * Runs a js share request: it parses the arguments into ShareData, checks that a bridge, activity
 * and application context exist, and hands the data to a subclass through doShare along with a
 * callback. Each failed check returns a short string at once instead of sharing. The status is set
 * to 11 before the checks and to 12 just before doShare. The call then returns sharing, and the
 * outcome arrives later through the callback.
 */
package com.meituan.android.mtnb.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public abstract class ShareHandler extends WebViewJsHandler {
    // 调用接口参数
    public static class ShareData {
        String channel;
        int type;
        String title;
        String content; // content文字描述
        String imageUrl;
        String url;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    // 调用回调参数
    public static class ShareResult {
        int code; // 0 -> success; >0 -> just failed
        String message;
        String data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    // 异步回调参数
    public static class ShareParams extends WebViewJsHandler.WebViewTag {
        String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Reassigned on every handle call; the callback below reads this field when it fires, so it
     * reports the url from the most recently parsed request.
     */
    ShareData shareData;

    @Override
    protected Object handle(final JsMessage request) {
        final JsBridge jsBridge = getBridge();

        // gson 反序列化
        shareData = null;
        try {
            // Arguments come from the inherited jsMessage, not the request parameter; a parse
            // exception is swallowed and leaves shareData null, which the check below turns into
            // the shareData null reply.
            shareData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), ShareData.class);
        } catch (Exception e) {
        }

        // Non-empty arguments that lack the text channel anywhere get type -1. For example
        // {"title":"a"} ends with type -1, while arguments that name a channel keep the parsed
        // type, which is 0 when the json has no type.
        if (shareData != null && !TextUtils.isEmpty(jsMessage.getArgs()) && !jsMessage.getArgs().contains("channel")) {
            shareData.setType(-1);
        }

        // 反馈最初的状态
        request.setStatus(11);

        if (shareData == null) {
            return "shareData null";
        }

        if (jsBridge == null) {
            return "jsBridge null";
        }
        Activity activity = jsBridge.getActivity();
        if (activity == null) {
            return "Activity null";
        }
        Context appContext = activity.getApplicationContext();
        if (appContext == null) {
            return "context null";
        }

        // Builds a fresh message rather than reusing request and tags it with a ShareParams
        // carrying webViewHash. Success puts the text in data with code 0; failure puts it in
        // message with code 1.
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onResult(boolean success, String message) {
                // async
                ShareResult result = new ShareResult();
                JsMessage request = new JsMessage();
                ShareParams params = new ShareParams();
                params.setHash(webViewHash);

                request.setTag(params);
                if (success) {
                    result.setCode(0);
                    result.setData(message);
                } else {
                    result.setCode(1);
                    result.setMessage(message);
                }
                request.setStatus(10);
                request.setUrl(shareData.getUrl());
                postResult(request, result);
            }
        };

        // 反馈启动状态
        request.setStatus(12);
        doShare(shareData, callback, appContext);

        return "sharing";
    }

    /**
     * Implementations start the actual share and report back through callback.onResult; until that
     * call, js has only the sharing reply.
     */
    protected abstract void doShare(ShareData data, ShareCallback callback, Context context);

    public interface ShareCallback {
        void onResult(boolean success, String message);
    }
}
