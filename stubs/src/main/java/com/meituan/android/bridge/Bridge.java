// Stand-in for the bridge SDK's bridge: its dispatcher sends each reply for the request it answers.
package com.meituan.android.bridge;

public interface Bridge {
    interface Dispatcher {
        void dispatch(BridgeReply reply, BridgeRequest request);
    }
}
