package com.meituan.android.yoda.fragment;

/**
 * Shows the keyboard for the VoiceFragment's code input once the send has succeeded.
 */
final class VoiceFragment3Runnable implements Runnable {
    private final VoiceFragment fragment;

    private VoiceFragment3Runnable(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(VoiceFragment fragment) {
        return new VoiceFragment3Runnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusCodeInput();
    }
}
