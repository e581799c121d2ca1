// Stand-in for NVNetwork's debug event center: each event is written to the network log for the debug panel.
package com.dianping.nvnetwork.debug;

import com.dianping.nvnetwork.util.NetLog;

public class DebugEvents {

    public static void post(int code, Object info) {
        NetLog.debug("debug event " + code + ": " + info);
    }
}
