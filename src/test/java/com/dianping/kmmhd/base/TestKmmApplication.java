package com.dianping.kmmhd.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.app.DpidManager;
import com.dianping.app.StatisticsManager;
import com.dianping.base.app.NovaApplication;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.switcher.SwitchManager;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.unionid.oneid.OneIdServers;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.merchant.MerchantServer;
import standin.proxy.LoopbackProxy;
import standin.statistics.StatisticsServer;
import standin.unionid.UnionIdServer;

/**
 * Robolectric runs this in place of the manifest's KmmApplication (its "Test" name): a debug run
 * whose servers are the loopback stand-ins. Before KmmApplication's own start it points the code's
 * settings at them: the saved debug domain of the merchant mapi host, the mapi debug proxy and the
 * platform's proxy (calls to named hosts are answered by the merchant stand-in), the OneID server
 * and the statistics collector; and it turns on the crash-report switches.
 * As each test's application stands for a new process, the page router and the statistics and dpid
 * managers (process-wide singletons) are started afresh for it.
 */
public class TestKmmApplication extends KmmApplication {

    private static MerchantServer merchant;
    private static UnionIdServer unionId;
    private static StatisticsServer statistics;
    private static LoopbackProxy proxy;

    public static synchronized MerchantServer merchant() {
        try {
            if (merchant == null) {
                merchant = new MerchantServer().start();
                unionId = new UnionIdServer();
                statistics = new StatisticsServer();
                proxy = new LoopbackProxy(merchant.baseUrl());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return merchant;
    }

    /**
     * The statistics collector stand-in the run's statistics go to.
     */
    public static StatisticsServer statistics() {
        merchant();
        return statistics;
    }

    @Override
    public void onCreate() {
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Uri base = Uri.parse(merchant().baseUrl());
        getSharedPreferences(NovaApplication.DEBUG_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("setFiveDebugDomain", base.toString()).commit();
        ((DebugDomainConfig) getService("mapi_debug")).setProxy("127.0.0.1", proxy.port());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.port()));
        }
        OneIdServers.setServerUrl(unionId.url("/unionid/"));
        Statistics.setMockUri(Uri.parse(statistics.uri()));
        for (String crashSwitch : new String[]{"crash", "jni", "anr"}) {
            SwitchManager.getInstance().setEnabled(crashSwitch, true);
        }
        try {
            for (Class<?> singleton : new Class<?>[]{StatisticsManager.class, DpidManager.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStartedYet) {
        }
        super.onCreate();
    }
}
