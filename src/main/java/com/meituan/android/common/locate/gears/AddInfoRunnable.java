package com.meituan.android.common.locate.gears;

import com.meituan.android.common.locate.util.LogUtils;

/**
 * This class represents the RunnableObject that add wifi and cell info to db
 */
class AddInfoRunnable implements Runnable{

    final LocateTask task;

    AddInfoRunnable(LocateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LogUtils.d("addInfo");
        task.locator.dbManager.addEntry(task.cacheEntry, task.cacheKey);
    }
}
