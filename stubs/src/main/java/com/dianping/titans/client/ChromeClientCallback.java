// Stand-in for the Titans SDK's chrome client callback: page progress and title for the controller.
package com.dianping.titans.client;

public interface ChromeClientCallback {
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);
}
