/*
 * Adapts Dismissable so that dismissing calls the voice fragment's resetCountDown.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.Dismissable;

final class VoiceCallback implements Dismissable {
    private final VoiceFragment fragment;

    private VoiceCallback(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory hides the private constructor and returns the Dismissable interface.
     */
    public static Dismissable create(VoiceFragment fragment) {
        return new VoiceCallback(fragment);
    }

    @Override
    public void dismiss() {
        // Dismissal is mapped to a countdown reset.
        fragment.resetCountDown();
    }
}
