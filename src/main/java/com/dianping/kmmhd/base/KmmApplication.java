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
import com.dianping.judas.interfaces.GAPropertyProvider;
import com.dianping.kmmhd.AppBuildConfig;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserInfo;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.lib.app.BasicApplication;
import com.dianping.picasso.PicassoManager;
import com.dianping.util.DeviceInfo;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.EPassportTheme;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app's Application. Besides what BasicApplication starts, it sets up what the screens rely on
 * and nothing else starts: crash reports, statistics, the Picasso SDK, the page router and the
 * sign-in SDK.
 */
public class KmmApplication extends BasicApplication implements GAPropertyProvider {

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

    @Override
    public String[] getPropertyKeys() {
        return new String[]{"poi_id", "userid"};
    }

    /**
     * The current shop's poi id (kept in its status) and the signed-in user's account id, as the
     * screens send them with their statistics; an unset one is left out.
     */
    @Override
    public void putProperties(Map<String, String> properties) {
        ShopInfo shop = ShopInfoManager.getInstance().getShopInfo();
        if (shop != null) {
            properties.put("poi_id", String.valueOf(shop.getStatus()));
        }
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user != null) {
            properties.put("userid", String.valueOf(user.getUserAccountId()));
        }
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
