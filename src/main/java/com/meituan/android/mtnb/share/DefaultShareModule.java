/*
 * Shares a page's title, text and link through the system chooser. The module names
 * SystemShareHandler as its handler class. That handler builds a plain-text send intent, starts
 * the chooser and reports the outcome to the share callback.
 */
package com.meituan.android.mtnb.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.jsbridge.JsHandler;

/**
 * The share module on the system's share sheet.
 */
public class DefaultShareModule extends ShareModule {
    public DefaultShareModule() throws Exception {
    }

    @Override
    protected Class<? extends JsHandler> getHandlerClass() {
        return SystemShareHandler.class;
    }

    public static class SystemShareHandler extends ShareHandler {
        @Override
        protected void doShare(ShareData data, ShareCallback callback, Context context) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
            // An empty URL leaves the text as the content alone; otherwise one space joins them,
            // e.g. content "Deal" and URL "u" give "Deal u".
            send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(data.getUrl())
                    ? data.getContent() : data.getContent() + " " + data.getUrl());
            Intent chooser = Intent.createChooser(send, data.getTitle());
            // The new-task flag lets the chooser start even when the context is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(chooser);
                // Success means the chooser started, not that the user finished sharing.
                callback.onResult(true, "shared");
            } catch (ActivityNotFoundException e) {
                callback.onResult(false, e.getMessage());
            }
        }
    }
}
