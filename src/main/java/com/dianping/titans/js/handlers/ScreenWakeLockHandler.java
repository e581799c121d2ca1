package com.dianping.titans.js.handlers;

import android.content.Context;
import android.os.PowerManager;

/**
 * 用于页面申请禁止熄屏能力。
 */
public class ScreenWakeLockHandler extends BaseJsHandler {
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void exec() {
        // A missing "disable" value leaves -1, which does nothing and sends no callback. A value
        // of 1 acquires the lock and any other value releases it.
        int disable = jsBean().argsJson.optInt("disable", -1);
        if (disable != -1) {
            if (disable == 1) {
                acquireWakeLock();
            } else {
                releaseWakeLock();
            }
            jsCallback();
        }
    }

    private void acquireWakeLock() {
        Context context = jsHost().getContext();
        // Only one lock is held, shared by the calls of all pages, so repeated acquire requests are
        // no-ops and a later call can release it.
        if (wakeLock == null && context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release on destroy so the screen lock does not outlive the handler.
        releaseWakeLock();
    }

    private void releaseWakeLock() {
        // Releasing an unheld wake lock throws, hence the isHeld check.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
