/*
 * Tests the crash handler used as the default uncaught-exception handler. It records crash info,
 * restarts the launcher or a fallback activity in a new task, and kills the process. It sends a
 * repeated crash to the previous handler instead, leaves a flag file on an out-of-memory cause,
 * and restarts a background or just-started process only when the config allows it. setUp saves
 * the installed handler and CrashHandler.defaultHandler, and tearDown restores them and clears
 * killed processes, so no test sees another's state.
 */
package com.dianping.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import com.dianping.crashguard.CrashConfig;
import com.dianping.debug.activity.DebugMockCrashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * The activity a restart starts when the config names none, as in restartConfig's null first
     * argument.
     */
    private static final String LAUNCHER = "com.dianping.kmmhd.activities.LauncherActivity";

    private Application app;
    private Thread.UncaughtExceptionHandler installed;
    private Thread.UncaughtExceptionHandler savedDefault;
    /**
     * delegated collects what reaches the previous handler, and heard collects the crash info
     * strings passed to the listener.
     */
    private final List<Throwable> delegated = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved before any handler() call replaces it, so the first test can check the handler the
        // app installed at start.
        installed = Thread.getDefaultUncaughtExceptionHandler();
        savedDefault = CrashHandler.defaultHandler;
        // the process started a minute ago: no recent restart
        ShadowProcess.setStartElapsedRealtime(SystemClock.elapsedRealtime() - 60000);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(installed);
        CrashHandler.defaultHandler = savedDefault;
        // Without this, wasKilled would still report the kill from an earlier test.
        ShadowProcess.clearKilledProcesses();
    }

    /** A handler as a caller installs it, over a previous handler that records what reaches it. */
    private CrashHandler handler(CrashConfig config) {
        // The handler built next finds the recording lambda as the handler before it.
        CrashHandler.defaultHandler = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> delegated.add(e));
        CrashHandler handler = new CrashHandler(config);
        // The third argument receives each crash's info string, which the tests gather in heard.
        handler.init(app, null, (thread, crashInfo) -> heard.add(crashInfo));
        return handler;
    }

    private static CrashConfig restartConfig(boolean inBackground, boolean ignoreRecent) {
        // The first two arguments name the restart and fallback activities; null here means the
        // launcher is restarted.
        return new CrashConfig(null, null, true, inBackground, ignoreRecent);
    }

    // DP-20
    @Test
    public void theAppInstallsTheGuardThatRecordsACrashAndRestartsTheLauncher() {
        // the app's start installed one (a handler of each test's application, by name)
        assertEquals(CrashHandler.class.getName(), installed.getClass().getName());

        handler(restartConfig(false, false)).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The recorded info includes the exception's message.
        assertTrue(heard.get(0).contains("boom"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LAUNCHER, restart.getComponent().getClassName());
        // The restart runs from the application context rather than an activity, so the intent
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The process is killed, and the previous handler is never called.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(delegated.isEmpty());
        // A record of the crash is kept under this key in the crash_recovery_info preferences.
        assertTrue(app.getSharedPreferences("crash_recovery_info", Context.MODE_PRIVATE).contains("crash_info_md5"));
    }

    @Test
    public void theSameCrashWithinTenSecondsGoesToThePreviousHandlerWithoutARestart() {
        // a restart activity the app does not have gives way to the fallback
        CrashHandler handler = handler(new CrashConfig("com.dianping.kmmhd.NoSuchActivity",
                DebugMockCrashActivity.class.getName(), true, false, false));
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(DebugMockCrashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(delegated.isEmpty());

        // The same Throwable a second time, within ten seconds: nothing is started, it reaches the
        // previous handler, and the listener hears identical info.
        handler.uncaughtException(Thread.currentThread(), crash);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(crash, delegated.get(0));
        assertEquals(heard.get(0), heard.get(1));
    }

    @Test
    public void anOutOfMemoryCauseLeavesTheFlagFileAndKillsWithoutThePreviousHandler() {
        // A null config leaves the restart off.
        CrashHandler handler = handler(null);
        // The OutOfMemoryError is only the cause here, wrapped in another exception, and it still
        // leaves the flag file and kills the process without the previous handler.
        handler.uncaughtException(Thread.currentThread(), new RuntimeException(new OutOfMemoryError()));
        assertTrue(new File(app.getFilesDir(), "out_of_memory").exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(delegated.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aBackgroundAppRestartsOnlyWhenTheConfigAllowsIt() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // Reports this process as cached, so the handler sees the app in the background.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));

        // With inBackground false no activity starts; with true the launcher is restarted.
        handler(restartConfig(false, false)).uncaughtException(Thread.currentThread(), new IllegalStateException("a"));
        assertNull(shadowOf(app).getNextStartedActivity());
        handler(restartConfig(true, false)).uncaughtException(Thread.currentThread(), new IllegalStateException("b"));
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProcessStartedMomentsAgoIsNotRestartedUnlessRecentRestartsAreIgnored() {
        // The process started 1000 ms ago instead of the minute set in setUp.
        ShadowProcess.setStartElapsedRealtime(SystemClock.elapsedRealtime() - 1000);
        // Without ignoreRecent the just-started process is not restarted; with it, the launcher
        // starts.
        handler(restartConfig(false, false)).uncaughtException(Thread.currentThread(), new IllegalStateException("a"));
        assertNull(shadowOf(app).getNextStartedActivity());
        handler(restartConfig(false, true)).uncaughtException(Thread.currentThread(), new IllegalStateException("b"));
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
