package com.dianping.shield.node.useritem;

/**
 * How a row sticks to the bottom.
 */
public class BottomInfo {
    public int offset;
}
