package com.dianping.agentsdk.pagecontainer;

/**
 * Holds the offset the page keeps free at the top when it scrolls to an item.
 */
public interface AutoOffsetHolder {
    void setAutoOffset(int offset);

    int getAutoOffset();
}
