// Stand-in for the crash-guard SDK: hears each uncaught crash with its formatted report.
package com.dianping.crashguard;

public interface CrashListener {

    void onCrash(Thread thread, String crashInfo);
}
