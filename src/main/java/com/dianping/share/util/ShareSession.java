package com.dianping.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dianping.share.channel.ShareChannel;
import com.dianping.share.enums.ShareType;
import com.dianping.share.model.ShareHolder;

/**
 * The share in progress: who provides the content for a channel, and the share panel.
 */
public class ShareSession {
    /** the request code the share panel answers with shareChannel and shareResult_new */
    public static final int REQUEST_SHARE = 111;

    public interface ShareProvider {
        ShareHolder getShareHolder(ShareChannel channel);
    }

    /** true while a share waits for a channel's answer */
    public static boolean sharePending;

    private static ShareProvider shareProvider;

    public static ShareProvider getShareProvider() {
        return shareProvider;
    }

    public static void setShareProvider(ShareProvider provider) {
        shareProvider = provider;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the share panel at the given URI for the holder's content; false when the app has no
     * panel (a null URI) or nothing opens it.
     */
    public static boolean share(Context context, Uri panel, ShareType type, final ShareHolder holder, int channelsRes,
                                String gaCategory, String gaAction, String channel) {
        if (panel == null || !(context instanceof Activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, panel);
        intent.putExtra("shareType", type.name());
        intent.putExtra("channels", channelsRes);
        intent.putExtra("title", holder.title);
        intent.putExtra("content", holder.content);
        intent.putExtra("image", holder.imageUrl);
        intent.putExtra("url", holder.webUrl);
        intent.putExtra("ga", gaCategory);
        intent.putExtra("gaShare", gaAction);
        intent.putExtra("channel", channel);
        setShareProvider(new ShareProvider() {
            @Override
            public ShareHolder getShareHolder(ShareChannel shareChannel) {
                return holder;
            }
        });
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
            sharePending = true;
            return true;
        } catch (Exception e) {
            setShareProvider(null);
            return false;
        }
    }
}
