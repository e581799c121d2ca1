package com.dianping.agentsdk.framework;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The host page as its agents see it beyond the fragment: the page's whiteboard and cell manager,
 * the user's login and the page's title bar.
 */
public interface AgentBridge {
    AgentDataHub getWhiteBoard();

    CellManagerInterface getHostCellManager();

    boolean isLogin();

    void gotoLogin();

    void showTitlebar();

    void hideTitlebar();

    void setTitleCustomView(View view, boolean center, boolean fill);

    void addRightViewItem(View view, String tag, View.OnClickListener listener);

    void removeAllRightViewItem();

    void setTitlebarBackground(Drawable background);
}
