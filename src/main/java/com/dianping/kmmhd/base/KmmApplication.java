package com.dianping.kmmhd.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.app.CrashExtraInfoProvider;
import com.dianping.app.StatisticsManager;
import com.dianping.crashreport.CrashReporter;
import com.dianping.kmmhd.lib.app.BasicApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application. Besides what BasicApplication starts, it sets up what the screens rely on
 * and nothing else starts: crash reports, statistics and the page router.
 */
public class KmmApplication extends BasicApplication {

    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";

    private static KmmApplication instance;

    public KmmApplication() {
        instance = this;
    }

    public static KmmApplication getInstance() {
        return instance;
    }

    public static KmmApplication getInstance2() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        CrashReporter.init(this, new CrashExtraInfoProvider());
        super.onCreate();
        StatisticsManager.getInstance().init(this);
        initRouter();
    }

    /**
     * The routes come from the groups the route processor generates for the @Route pages (module
     * "app"); they are added by name, as no installed package is scanned for them.
     */
    private void initRouter() {
        ARouter.init(this);
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        try {
            ((IRouteRoot) Class.forName(ROUTE_ROOT).newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
