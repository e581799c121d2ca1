package com.meituan.epassport.component;

import android.view.View;

/**
 * WeakPasswordFragment.bindActions attaches this to the complete button. Each click calls
 * submitChange, which sends the change only when both password fields are filled.
 */
final class WeakPasswordSubmitClickAdapter implements View.OnClickListener {
    private final WeakPasswordFragment fragment;

    private WeakPasswordSubmitClickAdapter(WeakPasswordFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener createInternal(WeakPasswordFragment fragment) {
        return new WeakPasswordSubmitClickAdapter(fragment);
    }

    @Override
    public void onClick(View __view) {
        // The clicked view is passed through even though submitChange reads its fields itself.
        fragment.submitChange(__view);
    }

    public static View.OnClickListener create(WeakPasswordFragment fragment) {
        return new WeakPasswordSubmitClickAdapter(fragment);
    }
}
