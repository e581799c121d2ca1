/*
 * Adapts ZeusGaHelper reporting to MonitorReporter: stats are forwarded to the shared reporter's
 * pv call, while reportEvent does nothing.
 */
package com.sankuai.meituan.android.knb.monitor;

import android.content.Context;

import com.dianping.titans.util.ZeusGaHelper;

public final class TitansMonitorBridge implements ZeusGaHelper.Reporter {
    private MonitorReporter monitor;

    public TitansMonitorBridge(Context context) {
        Context appContext = context.getApplicationContext();
        // Uses the static threshold through getInstance; if the singleton already exists, its
        // earlier settings stay.
        monitor = MonitorReporter.getInstance(appContext);
    }

    @Override
    public void reportStats(long val, String bid, int key1, int key2, int key3, int key4, int key5, int key6) {
        if (monitor != null) {
            monitor.pv(val, bid, key1, key2, key3, key4, key5, key6);
        }
    }

    @Override
    public void reportEvent(Context context, String category, String action, int value, String lab) {
    }
}
