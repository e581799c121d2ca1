/*
 * Typed base for JS bridge handlers that adapts the older handler base to JsHandler. It forwards
 * activity results and destruction to optional listeners and sends TTResult replies through
 * jsCallback. The three send methods differ only in status, and each sets result to "next".
 * parseParam reads the subclass's first generic argument to build a typed parameter object from
 * the call's JSON.
 */
package com.dianping.titans.js;

import android.content.Context;
import android.content.Intent;

import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.params.JsonModel;

import java.lang.reflect.ParameterizedType;

public abstract class BaseJsHandler<P, R extends TTResult> extends com.dianping.titans.js.handlers.BaseJsHandler implements JsHandler<R> {
    private DestroyListener destroyListener;

    @Override
    public void setDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    private ActivityResultListener activityResultListener;

    @Override
    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    @Override
    public Context getContext() {
        return jsHost().getContext();
    }

    @Override
    public JsHost getJsHost() {
        return jsHost();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        if (activityResultListener != null)
            activityResultListener.onActivityResult(request, result, data);
    }

    @Override
    public void onDestroy() {
        if (destroyListener != null) destroyListener.destroy();
    }

    @Override
    public void sendAction(R r) {
        // A null argument becomes a plain TTResult so the callback still carries status and
        // result.
        if (r == null)
            r = (R) new TTResult();
        r.status = "action";
        r.result = "next";
        jsCallback(r.toJson());
    }

    @Override
    public void sendFail(R r) {
        if (r == null)
            r = (R) new TTResult();
        r.status = "fail";
        r.result = "next";
        jsCallback(r.toJson());
    }

    @Override
    public void sendSuccess(R r) {
        if (r == null)
            r = (R) new TTResult();
        r.status = "success";
        r.result = "next";
        jsCallback(r.toJson());
    }

    @SuppressWarnings("unchecked")
    public P parseParam() {
        // Requires the runtime class's direct superclass to be parameterized, e.g. class X extends
        // BaseJsHandler<MyParams, TTResult> yields MyParams; otherwise this cast throws.
        Class<P> pClass = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Only the first declared interface is checked, so JsonModel in another position or
        // inherited from a superclass falls through to the raw JSON.
        if (pClass.getInterfaces().length > 0 && pClass.getInterfaces()[0] == JsonModel.class) {
            try {
                // Needs a no-arg constructor; a failure here or in readFromJson drops to the raw
                // JSON below.
                P p = pClass.getDeclaredConstructor().newInstance();
                ((JsonModel) p).readFromJson(jsBean().argsJson);
                return p;
            } catch (Exception e) {
                // fall back to the raw JSON params
            }
        }
        // Returned unchecked, possibly null; with P = JSONObject the call's arguments come back
        // directly.
        return (P) jsBean().argsJson;
    }
}
