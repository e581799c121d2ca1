// Stand-in for NVNetwork's tunnel settings (ack, encrypt and connect timeouts, URL blacklist, switches) and its foreground/background watch.
package com.dianping.nvnetwork;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkConfig implements Application.ActivityLifecycleCallbacks {

    public interface BackgroundListener {
        void onBackgroundChanged(boolean background);
    }

    private static final NetworkConfig INSTANCE = new NetworkConfig();

    private final List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<BackgroundListener>();
    private final List<String> blackList = new ArrayList<String>();
    private int startedActivities;
    private volatile boolean needReset;
    private volatile boolean background;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public void addBackgroundListener(BackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    /**
     * Whether the tunnel stays off on a mobile network (NetworkEnv type 10002).
     */
    public boolean isSpecialNetworkBlocked() {
        return false;
    }

    /**
     * host + path patterns ("*" matches any run of characters) that never go through the tunnel.
     */
    public List<String> getBlackList() {
        return blackList;
    }

    /**
     * True once the app's last started activity stopped, until one starts again.
     */
    public boolean isBackground() {
        return background;
    }

    /**
     * Milliseconds the push connection stays open after the app went to the background.
     */
    public int getSoftCloseDelay() {
        return 60000;
    }

    /**
     * How much the best ranked tunnel host must lead the current one before it is switched to.
     */
    public int getRacingThreshold() {
        return 0;
    }

    public boolean isEncryptEnabled() {
        return true;
    }

    public boolean isPushEnabled() {
        return true;
    }

    public int getEncryptTimeout() {
        return 10000;
    }

    public long getAckTimeout() {
        return 10000;
    }

    public long getConnectWaitTimeout() {
        return 3000;
    }

    public int getMaxAckTimeoutCount() {
        return 3;
    }

    public boolean isAckTimeoutCloseEnabled() {
        return true;
    }

    /**
     * Asks for the HTTP connections to be dropped before the next request.
     */
    public void setNeedReset(boolean reset) {
        needReset = reset;
    }

    boolean takeNeedReset() {
        boolean reset = needReset;
        needReset = false;
        return reset;
    }

    /**
     * The app is in the background while none of its activities is started.
     */
    private void notifyBackground(boolean background) {
        this.background = background;
        for (BackgroundListener l : backgroundListeners) {
            l.onBackgroundChanged(background);
        }
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            notifyBackground(false);
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            notifyBackground(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
