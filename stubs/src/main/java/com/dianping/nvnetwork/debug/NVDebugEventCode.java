// Stand-in for NVNetwork's debug event codes.
package com.dianping.nvnetwork.debug;

public class NVDebugEventCode {

    public static final int NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE = 3001;
}
