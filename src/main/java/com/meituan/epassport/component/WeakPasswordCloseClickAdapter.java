/*
 * WeakPasswordFragment.bindActions installs this on the action bar's left image. Each click calls
 * logoutAndDismiss with the clicked view, so the fragment stays referenced while the bar holds the
 * listener.
 */
package com.meituan.epassport.component;

import android.view.View;

final class WeakPasswordCloseClickAdapter implements View.OnClickListener {
    private final WeakPasswordFragment fragment;

    private WeakPasswordCloseClickAdapter(WeakPasswordFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener createInternal(WeakPasswordFragment fragment) {
        return new WeakPasswordCloseClickAdapter(fragment);
    }

    @Override
    public void onClick(View __view) {
        fragment.logoutAndDismiss(__view);
    }

    public static View.OnClickListener create(WeakPasswordFragment fragment) {
        return new WeakPasswordCloseClickAdapter(fragment);
    }
}
