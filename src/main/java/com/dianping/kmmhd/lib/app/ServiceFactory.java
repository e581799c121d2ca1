package com.dianping.kmmhd.lib.app;

import android.content.Context;

/**
 * Every call hands back the one shared AppSingleton.
 */
public class ServiceFactory implements com.dianping.app.e {
    @Override
    public com.dianping.p.a.a_2 a(Context context) {
        return getService(context);
    }

    public AppSingleton getService(Context context) {
        return AppSingleton.getInstance3(context);
    }
}
