package com.dianping.kmmhd.base;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.app.AppConfig;
import com.dianping.app.CrashExtraInfoProvider;
import com.dianping.app.StatisticsManager;
import com.dianping.cache.DPObjectCache;
import com.dianping.crash.CrashHandler;
import com.dianping.crashreport.CrashReporter;
import com.dianping.eunomia.ModuleManager;
import com.dianping.kmmhd.AppBuildConfig;
import com.dianping.kmmhd.lib.app.BasicApplication;
import com.dianping.picasso.PicassoManager;
import com.dianping.util.DeviceInfo;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.EPassportTheme;

import java.lang.reflect.Method;

/**
 * The app's Application. Besides what BasicApplication starts, it sets up what the screens rely on
 * and nothing else starts: crash reports, statistics, the Picasso SDK, the page router and the
 * sign-in SDK.
 */
public class KmmApplication extends BasicApplication {

    /**
     * The secret the sign-in requests are signed with (the sign-in service of a run knows it).
     */
    public static final String EPASSPORT_APP_SECRET = "kmmhd-epassport";

    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"};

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
        new CrashHandler().init(this, null, (thread, crashInfo) -> CrashReporter.reportCrash(1, crashInfo, thread.getName()));
        super.onCreate();
        StatisticsManager.getInstance().init(this);
        DPObjectCache.init(this);
        PicassoManager.init(this);
        ModuleManager.getInstance().init(this, mapiService());
        initRouter();
        installEPassport();
    }

    /**
     * The route tables the route processor generates (the router library's own, module
     * "arouterapi", and the app's @Route pages, module "app") are registered by name before the
     * router starts, as its build plugin would: no installed package is scanned for them here.
     */
    private void initRouter() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        ARouter.init(this);
    }

    /**
     * The sign-in SDK with the app's ids: the login screen's form signs in through it.
     */
    private void installEPassport() {
        EPassportSDK.getInstance().install(this, new EPassportTheme(), new EPassportSDK.IRequiredParams() {
            @Override
            public int getPartType() {
                return 0;
            }

            @Override
            public String getUUID() {
                return AppConfig.getUuid();
            }

            @Override
            public String getFingerPrint() {
                return DeviceInfo.getDeviceId();
            }

            @Override
            public String getAppVersion() {
                return AppConfig.getVersionName();
            }

            @Override
            public String getAppKey() {
                return AppBuildConfig.applicationId;
            }

            @Override
            public String getAppSecret() {
                return EPASSPORT_APP_SECRET;
            }

            @Override
            public int getBgSource() {
                return 147;
            }

            @Override
            public String getBizServicePhone() {
                return "";
            }

            @Override
            public boolean getLogDebug() {
                return AppConfig.isDebug();
            }
        });
    }
}
