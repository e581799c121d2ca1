// Stand-in for the MTGuard runtime (debugger) detection library.
package com.meituan.android.common.runtimestatus;

import android.os.Debug;

public class RuntimeDetectProcessor {

    /**
     * True while a debugger is attached or waiting.
     */
    public static boolean getIsUnsafe() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }
}
