/*
 * Runs a call on a handler the host registered for the method. On exec it hands its own host and
 * call to that handler and then runs it. It forwards the activity result, permission result and
 * destroy events, so that handler sees the same lifecycle. The bridge builds it when the method
 * has no registered class but the host has a handler for it.
 */
package com.dianping.titans.js.handlers;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Runs a call on the handler the host registered for its method.
 */
public class DelegatingJsHandler extends BaseJsHandler {

    private final JsHandler delegate;

    public DelegatingJsHandler(JsHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void exec() {
        // The bridge sets the host and call on this wrapper, not on the delegate, so they must be
        // passed on before exec.
        delegate.setJsHost(jsHost());
        delegate.setJsBean(jsBean());
        delegate.exec();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
