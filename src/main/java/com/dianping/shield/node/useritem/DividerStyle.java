package com.dianping.shield.node.useritem;

/**
 * A row's divider lines: their insets and colour.
 */
public class DividerStyle {
    public int leftOffset;
    public int rightOffset;
    public int lineColor;
}
