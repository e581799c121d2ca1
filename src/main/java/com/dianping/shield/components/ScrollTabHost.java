package com.dianping.shield.components;

/**
 * A tab bar a tab agent drives: its titles, the selected tab, its visibility and its clicks.
 */
public interface ScrollTabHost {
    void setTabs(String[] tabs);

    void setSelected(int position);

    void setVisibility(int visibility);

    void setOnTabClickedListener(OnTabClickedListener listener);

    interface OnTabClickedListener {
        void onTabClicked(int position);
    }
}
