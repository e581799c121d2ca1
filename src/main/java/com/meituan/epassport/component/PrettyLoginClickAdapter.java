package com.meituan.epassport.component;

import android.view.View;

/**
 * Forwards every click on its view to AbsPrettyLoginActivity.onBackClick, holding
 * the activity for as long as the view holds the listener.
 */
final class PrettyLoginClickAdapter implements View.OnClickListener {
    private final AbsPrettyLoginActivity activity;

    private PrettyLoginClickAdapter(AbsPrettyLoginActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener createInternal(AbsPrettyLoginActivity activity) {
        return new PrettyLoginClickAdapter(activity);
    }

    @Override
    public void onClick(View __view) {
        activity.onBackClick(__view);
    }

    /**
     * Returns a new listener on every call.
     */
    public static View.OnClickListener create(AbsPrettyLoginActivity activity) {
        return new PrettyLoginClickAdapter(activity);
    }
}
