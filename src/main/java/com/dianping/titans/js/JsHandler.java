/*
 * The contract a JS handler exposes: its context and host, three ways to report a typed result
 * back to script, and hooks for destroy and activity-result listeners.
 */
package com.dianping.titans.js;

import android.content.Context;
import android.content.Intent;

import com.dianping.titansmodel.TTResult;

public interface JsHandler<T extends TTResult> {
    Context getContext();

    JsHost getJsHost();

    void sendAction(T t);

    void sendFail(T t);

    void sendSuccess(T t);

    void setDestroyListener(DestroyListener destroyListener);

    void setActivityResultListener(ActivityResultListener activityResultListener);

    interface DestroyListener {
        void destroy();
    }

    interface ActivityResultListener {
        void onActivityResult(int request, int result, Intent data);
    }
}
