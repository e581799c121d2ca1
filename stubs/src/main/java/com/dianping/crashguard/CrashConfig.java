// Stand-in for the crash-guard SDK's settings: whether and where the app restarts after a crash.
package com.dianping.crashguard;

public class CrashConfig {

    private final String restartActivity;
    private final String fallbackActivity;
    private final boolean restartEnabled;
    private final boolean restartInBackground;
    private final boolean ignoreRecentRestart;

    public CrashConfig(String restartActivity, String fallbackActivity, boolean restartEnabled,
                       boolean restartInBackground, boolean ignoreRecentRestart) {
        this.restartActivity = restartActivity;
        this.fallbackActivity = fallbackActivity;
        this.restartEnabled = restartEnabled;
        this.restartInBackground = restartInBackground;
        this.ignoreRecentRestart = ignoreRecentRestart;
    }

    public String getRestartActivity() {
        return restartActivity;
    }

    public String getFallbackActivity() {
        return fallbackActivity;
    }

    public boolean isRestartEnabled() {
        return restartEnabled;
    }

    public boolean allowRestartInBackground() {
        return restartInBackground;
    }

    public boolean ignoreRecentRestart() {
        return ignoreRecentRestart;
    }
}
