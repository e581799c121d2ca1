// Stand-in for the bridge SDK's responder: sends a command's answer to the page.
package com.meituan.android.bridge;

public interface BridgeResponder {
    void sendResponse(String response);
}
