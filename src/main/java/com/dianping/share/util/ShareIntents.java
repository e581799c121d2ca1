package com.dianping.share.util;

import android.content.Intent;

/**
 * The system intents the intent channels share with.
 */
public class ShareIntents {
    private static final ShareIntents INSTANCE = new ShareIntents();

    public static ShareIntents getInstance() {
        return INSTANCE;
    }

    /**
     * A plain-text send; the channel picks the app that receives it.
     */
    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
