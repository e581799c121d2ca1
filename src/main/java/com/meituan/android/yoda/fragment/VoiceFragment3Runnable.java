package com.meituan.android.yoda.fragment;

/**
 * Holds a VoiceFragment$3, not a VoiceFragment; running it calls that object's focusCodeInput.
 */
final class VoiceFragment3Runnable implements Runnable {
    private final VoiceFragment$3 fragment;

    private VoiceFragment3Runnable(VoiceFragment$3 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(VoiceFragment$3 fragment) {
        return new VoiceFragment3Runnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusCodeInput();
    }
}
