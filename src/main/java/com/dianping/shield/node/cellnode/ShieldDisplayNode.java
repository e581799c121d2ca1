package com.dianping.shield.node.cellnode;

import android.view.View;

/**
 * One view of a row, as laid into the list.
 */
public class ShieldDisplayNode {
    public ShieldRow rowParent;
    public View view;
}
