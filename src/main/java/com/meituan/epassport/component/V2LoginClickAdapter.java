package com.meituan.epassport.component;

import android.view.View;

/**
 * Forwards every click on its view to V2LoginActivity.onForgetTenantClick, holding the
 * activity for as long as the view holds the listener.
 */
final class V2LoginClickAdapter implements View.OnClickListener {
    private final V2LoginActivity activity;

    private V2LoginClickAdapter(V2LoginActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener createInternal(V2LoginActivity activity) {
        return new V2LoginClickAdapter(activity);
    }

    @Override
    public void onClick(View __view) {
        activity.onForgetTenantClick(__view);
    }

    /**
     * Returns a new listener on every call.
     */
    public static View.OnClickListener create(V2LoginActivity activity) {
        return new V2LoginClickAdapter(activity);
    }
}
