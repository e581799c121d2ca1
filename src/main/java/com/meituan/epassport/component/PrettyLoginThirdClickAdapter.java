package com.meituan.epassport.component;

import android.view.View;

/**
 * Forwards every click on its view to AbsPrettyLoginActivity.onForgetPasswordClick, holding
 * the activity for as long as the view holds the listener.
 */
final class PrettyLoginThirdClickAdapter implements View.OnClickListener {
    private final AbsPrettyLoginActivity activity;

    private PrettyLoginThirdClickAdapter(AbsPrettyLoginActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener createInternal(AbsPrettyLoginActivity activity) {
        return new PrettyLoginThirdClickAdapter(activity);
    }

    @Override
    public void onClick(View __view) {
        activity.onForgetPasswordClick(__view);
    }

    /**
     * Returns a new listener on every call.
     */
    public static View.OnClickListener create(AbsPrettyLoginActivity activity) {
        return new PrettyLoginThirdClickAdapter(activity);
    }
}
