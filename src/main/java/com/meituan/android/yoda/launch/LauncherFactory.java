/*
 * Maps a verification type to a Launcher that opens its screen over a FragmentActivity: type 1
 * shows CaptchaDialogFragment, 71 shows SliderDialogFragment, and any other value shows
 * VerifyWidget with that type.
 */
package com.meituan.android.yoda.launch;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.fragment.CaptchaDialogFragment;
import com.meituan.android.yoda.fragment.SliderDialogFragment;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.widget.verify.VerifyWidget;

/**
 * Launchers by verification type: the image captcha (1) and the slider (71) open as dialogs over
 * the caller's activity, any other type opens in the inline widget.
 */
public final class LauncherFactory {
    private LauncherFactory() { }

    public static Launcher create(final int type) {
        // The branch uses the type captured by create; each dialog is tagged with its fragment's
        // simple class name.
        return (verifyType, requestCode, activity, scene, listener, progressCallback) -> {
            if (type == 1) {
                CaptchaDialogFragment.newInstance(requestCode, listener, progressCallback)
                        .show(activity.getSupportFragmentManager(), CaptchaDialogFragment.class.getSimpleName());
            } else if (type == 71) {
                SliderDialogFragment.newInstance(requestCode, listener, progressCallback)
                        .show(activity.getSupportFragmentManager(), SliderDialogFragment.class.getSimpleName());
            } else {
                // The widget gets the request code, activity and scene, then the type at show
                // time; no extras are passed.
                VerifyWidget.create(requestCode, activity, scene).setListener(listener).show(requestCode, type, null);
            }
        };
    }

    public interface Launcher {
        void launch(int verifyType, String requestCode, FragmentActivity activity, int scene,
                    VerifyCallback listener, ResultCallback<Integer> progressCallback);
    }
}
