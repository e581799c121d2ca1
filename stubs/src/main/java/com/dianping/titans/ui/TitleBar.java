// Stand-in for the Titans SDK's title bar contract.
package com.dianping.titans.ui;

public interface TitleBar {
    void showTitleBar(boolean show);

    void setBackgroundColor(int color);
}
