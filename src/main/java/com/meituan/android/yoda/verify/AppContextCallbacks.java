/*
 * Loader callback base that passes the activity on to CallLoaderCallbacks and keeps that
 * activity's application context, which subclasses read through getAppContext.
 */
package com.meituan.android.yoda.verify;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.meituan.retrofit2.androidadapter.CallLoaderCallbacks;

/**
 * 基础的Load Callbacks类, 用于初始化appContext.
 *
 * @param <T> 请求的类型.
 */
abstract class AppContextCallbacks<T> extends CallLoaderCallbacks<T> {
    private Context appContext;

    public AppContextCallbacks(FragmentActivity activity) {
        super(activity);
        // A null activity leaves appContext null, so getAppContext can return null.
        if (activity != null) {
            this.appContext = activity.getApplicationContext();
        }
    }

    protected Context getAppContext() {
        return appContext;
    }
}
