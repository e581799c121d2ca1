/*
 * Shared base for the verifiers: it keeps the activity's application context and a weak reference
 * to the activity, holds the VerifyCallback that subclasses assign, and declares verify as the
 * single entry point. Subclasses call getActivity each time they need a screen, since it returns
 * null once the activity is gone or finishing.
 */
package com.meituan.android.yoda.verify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.retrofit.Error;

import java.lang.ref.WeakReference;

abstract class VerifyHandler {

    private Context appContext;
    /**
     * Package-private so subclass constructors assign it directly, either as given or through
     * wrapListener; may be null.
     */
    VerifyCallback listener;

    /**
     * Weak, so this handler does not keep the activity from being garbage collected; null if no
     * activity was given.
     */
    private WeakReference<FragmentActivity> activityRef = null;

    public VerifyHandler(FragmentActivity activity) {
        if (activity != null) {
            this.appContext = activity.getApplicationContext();
            this.activityRef = new WeakReference<>(activity);
        }
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected FragmentActivity getActivity() {
        // Null for no activity, a collected one, or one that is finishing; callers must check
        // before launching any screen.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * Null comes back as null, and a VerifyCallback is passed through unchanged. A plain
     * ActionCallback is adapted: the index and type outcomes are dropped, and only onSuccess, onCancel
     * and onError reach it.
     */
    VerifyCallback wrapListener(final ActionCallback callback) {
        if (callback == null || callback instanceof VerifyCallback) {
            return (VerifyCallback) callback;
        } else {
            return new VerifyCallback() {
                @Override
                public void onSuccess(String requestToken, int verifyType, Bundle result) {
                }

                @Override
                public void onFailure(String requestToken, int verifyType, Bundle result) {
                }

                @Override
                public void onSuccess(String requestToken, String responseCode) {
                    callback.onSuccess(requestToken, responseCode);
                }

                @Override
                public void onCancel(String requestToken) {
                    callback.onCancel(requestToken);
                }

                @Override
                public void onError(String requestToken, Error error) {
                    callback.onError(requestToken, error);
                }
            };
        }
    }

    public abstract void verify(String requestToken);
}
