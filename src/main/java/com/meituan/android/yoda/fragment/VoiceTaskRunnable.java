package com.meituan.android.yoda.fragment;

/**
 * A Runnable whose only effect is calling focusPhoneInput on the held voice fragment.
 */
final class VoiceTaskRunnable implements Runnable {
    private final VoiceFragment fragment;

    private VoiceTaskRunnable(VoiceFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(VoiceFragment fragment) {
        return new VoiceTaskRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusPhoneInput();
    }
}
