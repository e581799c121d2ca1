package com.meituan.android.common.locate.gears;

import com.meituan.android.common.locate.util.LogUtils;

/**
 * This class represents the RunnableObject that add pure cgi Location to db
 */
class PureCgiRunnable implements Runnable {

    final LocateTask task;
    final GearsLocator.CacheEntry entry;

    PureCgiRunnable(LocateTask task, GearsLocator.CacheEntry entry) {
        this.task = task;
        this.entry = entry;
    }

    @Override
    public void run() {
        LogUtils.d("addPureGCInfo to db");
        task.locator.dbManager.addEntry(entry, task.cgiKey);
    }
}
