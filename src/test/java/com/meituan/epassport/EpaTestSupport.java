package com.meituan.epassport;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.epassport.theme.EPassportTheme;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.epassport.EPassportServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the SDK as an app would (with the app's secret) and gives each test a host activity; the
 * SDK's host override is the debug run's, on its sign-in stand-in, set back to its seeded accounts.
 */
abstract class EpaTestSupport {

    protected EPassportServer server;
    protected FragmentActivity activity;

    @Before
    public void installSdk() throws Exception {
        server = TestKmmApplication.epassport();
        server.reset();
        install(KmmApplication.EPASSPORT_APP_SECRET);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    static void install(final String appSecret) {
        Application app = RuntimeEnvironment.getApplication();
        EPassportSDK.getInstance().install(app, new EPassportTheme(), new EPassportSDK.IRequiredParams() {
            public int getPartType() { return 0; }
            public String getUUID() { return "uuid-1"; }
            public String getFingerPrint() { return "fp-1"; }
            public String getAppVersion() { return "1.3.0"; }
            public String getAppKey() { return "kmmhd"; }
            public String getAppSecret() { return appSecret; }
            public int getBgSource() { return 7; }
            public String getBizServicePhone() { return "10100000"; }
            public boolean getLogDebug() { return false; }
        });
    }

    /** Takes back what install handed to Yoda's process-wide config. */
    @After
    public void uninstallSdk() {
        YodaConfig.getInstance().setValueProvider(null);
        YodaConfig.getInstance().setEnvironmentProvider(null);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
