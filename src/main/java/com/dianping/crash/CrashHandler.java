/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it formats
 * the throwable, notifies the listener, records the crash for recovery and marks out-of-memory
 * crashes with a file. It may then relaunch an activity, and finally kills the process, exits, or
 * hands the crash to the handler that was installed before it. init must run before any crash, and
 * the previous handler and the exit checker are static, so every instance shares them.
 */
package com.dianping.crash;

import android.app.Application;
import android.text.TextUtils;

import com.dianping.anr.CrashFormatter;
import com.dianping.crashguard.CrashConfig;
import com.dianping.crashguard.CrashListener;
import com.dianping.helper.AppUtils;
import com.dianping.helper.CrashRecovery;

import java.io.File;

/**
 * UncaughtExceptionHandler: 用来处理未捕获异常的情况
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public CrashListener crashListener;
    public Application application;

    /**
     * Set only by the first init call; later calls neither replace it nor reinstall a handler.
     */
    public static Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Each init call overwrites this, even a call that does not register its own instance.
     */
    private static ExitChecker exitChecker = null;

    private CrashConfig config;

    /**
     * Checks the throwable and then its causes, at most 15 throwables in all, and stops when a
     * cause is null or is the throwable itself. For example, an Exception caused by a
     * RuntimeException caused by an OutOfMemoryError returns true on the third check.
     */
    public static boolean isOutOfMemoryError(Throwable e) {
        // 沿 cause 链最多查找15层
        if (e != null) {
            Throwable tmpCause = e.getCause();
            for (int i = 0; i < 15; i++) {
                if (e instanceof OutOfMemoryError) {
                    return true;
                }

                if (tmpCause == null) {
                    break;
                } else if (tmpCause == e) {
                    break;
                } else {
                    e = tmpCause;
                    tmpCause = e.getCause();
                }
            }
        }
        return false;
    }

    public CrashHandler(CrashConfig config) {
        this.config = config;
    }

    public CrashHandler() {

    }

    public void setConfig(CrashConfig config) {
        this.config = config;
    }

    public void init(Application application, ExitChecker exitChecker, CrashListener crashListener) {
        // 获取默认的处理异常的handler
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 如果默认handler为null
        if (null == defaultHandler) {
            // 将默认handler复制给当前类的属性
            defaultHandler = oldHandler;
            // 将当前handler设置为默认未捕获异常的handler
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        // Assigned on every call, but crashes reach only the instance that the first call
        // registered.
        this.application = application;
        CrashHandler.exitChecker = exitChecker;
        this.crashListener = crashListener;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // 格式化崩溃信息
        String crashInfo = CrashFormatter.format(exception);

        if (crashListener != null) {
            crashListener.onCrash(thread, crashInfo);
        }

        if (AppUtils.isRecoveryEnabled(application)) {
            CrashRecovery.recordCrash(application, crashInfo);
        }

        boolean isOutOfMemoryError = false;

        try {
            isOutOfMemoryError = isOutOfMemoryError(exception);
            if (isOutOfMemoryError) {

                final String outOfMemoryState = "out_of_memory";
                // Deleting first makes the marker file exist afresh after each OOM; any failure is
                // only printed, so crash handling continues.
                File outOfMemoryStateFile = new File(application.getFilesDir(), outOfMemoryState);

                // 先删除再重新创建
                outOfMemoryStateFile.delete();
                outOfMemoryStateFile.createNewFile();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        boolean bRestartApp = false;

        // The relaunch is issued before any of the exit branches below can kill the process.
        if (checkRestartAllowed()) {
            bRestartApp = tryRestartApp();
        }

        // OOM时直接杀掉进程
        if (isOutOfMemoryError) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        // 判断程序能否退出
        if (null != exitChecker && !exitChecker.isExitAllowed()) {
            // When the checker forbids exit, the process exits only if the app is in the
            // foreground; otherwise the method returns without killing or delegating.
            if (AppUtils.isAppForeground(application)) {
                System.exit(1);
            }
            return;
        }

        // 如果默认默认handler不为空的话
        if (defaultHandler != null) {

            // The restart condition is evaluated again here; after a successful launch the process
            // is killed instead of being passed to the previous handler.
            if (checkRestartAllowed() && bRestartApp) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                // 调用默认的handler，一般是打开系统异常提示框
                defaultHandler.uncaughtException(thread, exception);
            }

        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Tries the configured restart activity, then the fallback activity, then the launcher
     * activity, and returns true once one can be launched.
     */
    private boolean tryRestartApp() {
        if (null != config && null != application) {
            // 尝试恢复
            if (!TextUtils.isEmpty(config.getRestartActivity()) && AppUtils.canLaunchActivity(application, config.getRestartActivity())) {
                AppUtils.launchActivity(application, config.getRestartActivity());
            } else if (null != config.getFallbackActivity() && AppUtils.canLaunchActivity(application, config.getFallbackActivity())) {
                AppUtils.launchActivity(application, config.getFallbackActivity());
            } else if (AppUtils.canLaunchActivity(application, AppUtils.getLauncherActivity(application))) {
                AppUtils.launchActivity(application, AppUtils.getLauncherActivity(application));
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A restart needs restart enabled in config, CrashRecovery.shouldRecover and recovery enabled.
     * The app must also be in the foreground unless background restart is allowed, and a recent
     * restart blocks it unless ignoreRecentRestart is set.
     */
    private boolean checkRestartAllowed() {
        if (config != null && null != application) {
            boolean bRestartApp = config.isRestartEnabled() && CrashRecovery.shouldRecover(application) && AppUtils.isRecoveryEnabled(application);
            if (!config.allowRestartInBackground()) {
                bRestartApp = bRestartApp && AppUtils.isAppForeground(application);
            }

            if (config.ignoreRecentRestart()) {

            } else if (AppUtils.hasRecentlyRestarted(application)) {
                bRestartApp = false;
            }
            return bRestartApp;
        }
        return false;
    }

    public interface ExitChecker {
        /**
         * 系统是否允许通过该方法结束掉自己
         * 
         * @return 如果为true，那么系统会结束掉自己
         */
        public boolean isExitAllowed();
    }
}
