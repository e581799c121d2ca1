package com.dianping.imagemanager.utils;

import android.content.Context;

/**
 * The application context the image library was initialised with.
 */
public class ContextHelper {
    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
