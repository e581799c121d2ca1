// Stand-in for the JS bridge SDK's callback to the screen for page commands that change it.
package com.meituan.android.jsbridge;

public interface BridgeCallback {
    void onOpen(String url, int animation);

    void onClose(int animation);

    void onSetTitle(String title, String message);

    void onSetHtmlTitle(String title, String message);
}
