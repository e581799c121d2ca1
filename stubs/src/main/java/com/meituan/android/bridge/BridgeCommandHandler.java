// Stand-in for the bridge SDK's command handler: runs one command and answers through its responder.
package com.meituan.android.bridge;

public interface BridgeCommandHandler {
    interface Callback {
        void onFinish(String result);
    }

    void init();

    String getVersion();

    String execute(BridgeCommand command);

    void setCallback(Callback callback);

    void setResponder(BridgeResponder responder);
}
