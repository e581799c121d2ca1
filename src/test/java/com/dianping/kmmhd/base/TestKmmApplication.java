package com.dianping.kmmhd.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.app.DpidManager;
import com.dianping.app.StatisticsManager;
import com.dianping.base.app.NovaApplication;
import com.dianping.crash.CrashHandler;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.switcher.SwitchManager;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.unionid.oneid.OneIdServers;
import com.meituan.epassport.EPassportSDK;

import java.io.File;
import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import standin.epassport.EPassportServer;
import standin.knb.KnbServer;
import standin.media.MediaServer;
import standin.media.VideoLibrary;
import standin.merchant.MerchantServer;
import standin.merchant.SignatureStorage;
import standin.mtnb.BridgeAuthServer;
import standin.picasso.PicassoJsServer;
import standin.proxy.LoopbackProxy;
import standin.statistics.StatisticsServer;
import standin.unionid.UnionIdServer;
import standin.yoda.YodaServer;

/**
 * Robolectric runs this in place of the manifest's KmmApplication (its "Test" name): a debug run
 * whose servers are the loopback stand-ins, started once per JVM. Before KmmApplication's own start
 * it points the code's settings at them: the saved debug domain of the merchant mapi host, the mapi
 * debug proxy and the platform's proxy (calls to named hosts, plain or HTTPS, are answered by the
 * stand-in that owns their path), the OneID server and the statistics collector; after it, the
 * sign-in SDK's host. It turns on the crash-report switches. The JVM trusts the proxy's TLS face.
 * As each test's application stands for a new process, the page router, the statistics and dpid
 * managers (process-wide singletons) and the crash guard are started afresh for it.
 */
public class TestKmmApplication extends KmmApplication {

    private static MerchantServer merchant;
    private static UnionIdServer unionId;
    private static StatisticsServer statistics;
    private static EPassportServer epassport;
    private static PicassoJsServer picasso;
    private static MediaServer media;
    private static KnbServer knb;
    private static YodaServer yoda;
    private static LoopbackProxy proxy;

    static {
        trustStandIns();
    }

    public static synchronized MerchantServer merchant() {
        try {
            if (merchant == null) {
                merchant = new MerchantServer().start();
                unionId = new UnionIdServer();
                statistics = new StatisticsServer();
                epassport = new EPassportServer(EPASSPORT_APP_SECRET);
                picasso = new PicassoJsServer().start();
                media = new MediaServer().start();
                yoda = YodaServer.start();
                SignatureStorage.register(media, merchant);
                VideoLibrary.register(media);
                proxy = new LoopbackProxy(merchant.baseUrl()).route("/mapi/picasso/queryjs.bin", picasso.baseUrl() + "/")
                        .route("/extrastorage/", media.url("/")).route("/education/", media.url("/"))
                        .route("/v2/", yoda.url());
                knb = new KnbServer();
                BridgeAuthServer bridgeAuth = new BridgeAuthServer();
                // the web container's config, the pages' own host and the bridge's signature check
                proxy.route("/knb", knb.url() + "/").routeHost("alpha.example", knb.url() + "/")
                        .route("/api/v1/auth", "http://127.0.0.1:" + bridgeAuth.getPort() + "/");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return merchant;
    }

    public static StatisticsServer statistics() {
        merchant();
        return statistics;
    }

    public static EPassportServer epassport() {
        merchant();
        return epassport;
    }

    public static PicassoJsServer picasso() {
        merchant();
        return picasso;
    }

    public static MediaServer media() {
        merchant();
        return media;
    }

    public static KnbServer knb() {
        merchant();
        return knb;
    }

    public static YodaServer yoda() {
        merchant();
        return yoda;
    }

    public static LoopbackProxy proxy() {
        merchant();
        return proxy;
    }

    /**
     * Makes the JVM trust the certificate of the proxy's TLS face (and nothing else). The app's
     * HTTP clients take the JVM's trust when they are first made, so any application of the run
     * that starts first calls this (CoreTestApplication too).
     */
    public static synchronized void trustStandIns() {
        try {
            System.setProperty("javax.net.ssl.trustStore",
                    new File(LoopbackProxy.class.getResource(LoopbackProxy.TRUST_STORE).toURI()).getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", LoopbackProxy.TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.defaultHandler = null;
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStartedYet) {
        }
        super.onCreate();
        EPassportSDK.getInstance().setHost(epassport.url());
    }
}
