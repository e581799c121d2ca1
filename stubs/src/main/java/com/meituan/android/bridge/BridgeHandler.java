// Stand-in for the bridge SDK's handler of replies outside the page.
package com.meituan.android.bridge;

public interface BridgeHandler {
    void handle(BridgeReply reply);
}
