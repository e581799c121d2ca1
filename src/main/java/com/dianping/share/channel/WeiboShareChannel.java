/*
 * Implements the Sina Weibo share channel. share copies a ShareHolder into a fresh holder with
 * merged text and a resolved image. shareTo turns that holder into a WeiboShareState.ShareContent
 * with a shrunken thumbnail. It stores the content and the result listener in WeiboShareState's
 * static fields, then starts WeiboSDKShareActivity for a result with request code 13, and that
 * activity reads those fields. The two thumbnail loaders either fetch a URL or decode a local
 * file, and both shrink the bitmap to AppConfig's maximum share size.
 */
package com.dianping.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dianping.event.AppConfig;
import com.dianping.share.activity.WeiboSDKShareActivity;
import com.dianping.share.model.ShareHolder;
import com.dianping.share.thirdparty.weibo.WeiboShareState;
import com.dianping.share.util.ShareImages;
import com.dianping.share.util.ShareSession;
import com.jla.share.R;

/**
 * 微博分享渠道
 */
public class WeiboShareChannel extends CopyChannel {

    public static final int SHARE_TYPE_CODE = 765;

    public static final String DEFAULT_TEXT = "";

    public static final String NAME = "新浪微博";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getIconRes() {
        return R.drawable.share_to_icon_weibo;
    }

    @Override
    public boolean share(Context ctx, ShareHolder shareHolder) {

        ShareHolder tempSh = new ShareHolder();

        // The empty DEFAULT_TEXT prefix adds nothing. For example, title "A" with a null content
        // gives "A".
        String shareContext = DEFAULT_TEXT;
        //微博默认分享内容，
        shareContext += (shareHolder.title == null ? "" : shareHolder.title) + (shareHolder.content == null ? "" : shareHolder.content);
        tempSh.content = shareContext;
        // The image comes from imageUrl if present, else from an "imagePath" key in extraJson,
        // else it stays unset.
        if (!TextUtils.isEmpty(shareHolder.imageUrl)) {
            tempSh.imageUrl = shareHolder.imageUrl;
        } else if (!TextUtils.isEmpty(shareHolder.extraJson) && JSON.parseObject(shareHolder.extraJson) != null && JSON.parseObject(shareHolder.extraJson).containsKey("imagePath")) {
            tempSh.imageUrl = JSON.parseObject(shareHolder.extraJson).getString("imagePath");
        }
        tempSh.title = shareHolder.title;
        tempSh.webUrl = shareHolder.webUrl;
        tempSh.summary = shareHolder.summary;
        tempSh.extraParams = shareHolder.extraParams;
        tempSh.gaUserInfo = shareHolder.gaUserInfo;
        tempSh.resultListener = shareHolder.resultListener;

        return shareTo(ctx, tempSh);
    }

    @Override
    public boolean shareTo(Context ctx, ShareHolder shareHolder) {
        boolean ret = false;
        if (shareHolder != null) {
            // sharePending is cleared for every non-null holder, even when Weibo then turns out to
            // be unavailable.
            ShareSession.sharePending = false;
            // If Weibo is unavailable, nothing is staged and false is returned.
            ret = WeiboShareState.isAvailable(ctx, true);
            if (ret) {
                WeiboShareState.ShareContent sc = new WeiboShareState.ShareContent();
                sc.title = shareHolder.title;
                // A non-empty summary takes the place of content, so when it is set, the
                // title-plus-content text built by share is not used as the description.
                sc.description = TextUtils.isEmpty(shareHolder.summary) ? shareHolder.content : shareHolder.summary;
                // Only strings starting with "http" are downloaded. Everything else, including
                // null, goes to file decoding, which falls back to the app icon.
                sc.thumbnail = shareHolder.imageUrl != null && shareHolder.imageUrl.startsWith("http") ? loadThumbnailFromUrl(ctx, shareHolder.imageUrl) : loadThumbnailFromFile(ctx, shareHolder.imageUrl);
                sc.url = shareHolder.webUrl;
                sc.gaUserInfo = shareHolder.gaUserInfo;
                // These static fields hand the content to WeiboSDKShareActivity.onCreate, so they
                // must be set before the activity starts.
                WeiboShareState.pendingContent = sc;
                WeiboShareState.callback = shareHolder.resultListener;
                // ctx must be an Activity for the cast below. The result returns to it with
                // request code 13.
                Intent intent = new Intent(ctx, WeiboSDKShareActivity.class);
                ((Activity) ctx).startActivityForResult(intent, 13);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public String getTypeKey() {
        return "ShareTypeWeibo";
    }

    public static Bitmap loadThumbnailFromUrl(Context ctx, String url) {
        // The bitmap is fetched through ShareImages, then shrunk to AppConfig's maximum share
        // width and height.
        Bitmap bmp = ShareImages.getBitmap(ctx, url);
        return shrinkBitmap(bmp, AppConfig.MAX_SHARE_WIDTH, AppConfig.MAX_SHARE_HEIGHT);
    }

    public static Bitmap loadThumbnailFromFile(Context ctx, String file) {
        Bitmap bmp = null;
        try {
            // decodeFile yields null for a missing or undecodable file. A thrown exception is
            // swallowed and leads to the same null path.
            bmp = BitmapFactory.decodeFile(file);
        } catch (Exception e) {
        }
        if (bmp == null) {
            // The bundled dp_icon_60 is used when the file gives no bitmap.
            bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.dp_icon_60);
        }
        return shrinkBitmap(bmp, AppConfig.MAX_SHARE_WIDTH, AppConfig.MAX_SHARE_HEIGHT);
    }
}
