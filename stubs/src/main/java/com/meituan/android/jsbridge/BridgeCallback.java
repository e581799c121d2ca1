// Stand-in for the MTNB bridge library's container callback: closes, opens and titles the page's screen.
package com.meituan.android.jsbridge;

public interface BridgeCallback {
    void onClose(String animation);

    void onOpen(String url, String animation);

    void onSetTitle(String title, String message);

    void onSetHtmlTitle(String title, String message);
}
