/*
 * Entry object with a private constructor, so create is the only way to get one. create first sets
 * up the shared utilities with the activity, then builds a dispatcher bound to that activity and
 * callback. startVerify passes each request code to the dispatcher.
 */
package com.meituan.android.yoda;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.verify.VerifyDispatcher;

/**
 * Yoda验证入口：create(activity, callback).startVerify(requestCode)。
 */
public final class YodaVerifier {
    private final VerifyDispatcher dispatcher;

    private YodaVerifier(VerifyDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static YodaVerifier create(FragmentActivity activity, ActionCallback callback) {
        YodaUtils.init(activity);
        return new YodaVerifier(VerifyDispatcher.create(activity, callback));
    }

    public void startVerify(String requestCode) {
        dispatcher.verify(requestCode);
    }
}
