/*
 * Holds a pending Weibo share in two static fields, the content and the result listener, and wraps
 * the Weibo SDK calls. isAvailable asks the SDK whether the Weibo app is installed and can toast
 * when it is not. send builds a WeiboMultiMessage and sends it through an SDK handle. Every call
 * creates a new handle from the application context.
 */
package com.dianping.share.thirdparty.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dianping.share.model.ShareResultListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * The Weibo share on its way: the content the relay screen sends and the listener of its result.
 */
public class WeiboShareState {

    public static class ShareContent {
        public String title;
        public String description;
        public Bitmap thumbnail;
        public String url;
        public String gaUserInfo;
    }

    /**
     * The fields are static and unsynchronised; each write replaces the previous share's value.
     */
    public static ShareContent pendingContent;
    public static ShareResultListener callback;

    public static IWeiboShareAPI getShareHandler(Context context) {
        // Using the application context keeps the handle from holding the caller's activity.
        return WeiboShareSDK.createWeiboAPI(context.getApplicationContext());
    }

    /**
     * Whether the Weibo app is there to share with; showToast tells the user when it isn't.
     */
    public static boolean isAvailable(Context context, boolean showToast) {
        boolean available = getShareHandler(context).isWeiboAppInstalled();
        if (!available && showToast) {
            Toast.makeText(context, "请先安装微博客户端", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    public static boolean send(Activity activity, String title, String description, Bitmap thumbnail, String url) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // The text is the description followed by a space and the URL; "Nice" and "u" give "Nice
        // u", and two nulls give an empty string.
        message.text = (description == null ? "" : description) + (url == null ? "" : " " + url);
        message.title = title;
        message.description = description;
        message.actionUrl = url;
        message.image = thumbnail;
        // Returns whatever the SDK's sendRequest reports.
        return getShareHandler(activity).sendRequest(activity, message);
    }
}
