package com.dianping.shield.node.useritem;

import com.dianping.shield.feature.TopPositionInterface;

/**
 * How a row sticks to the top.
 */
public class TopInfo {
    public int offset;
    public TopPositionInterface.AutoStartTop startType = TopPositionInterface.AutoStartTop.SELF;
    public TopPositionInterface.AutoStopTop stopType = TopPositionInterface.AutoStopTop.NONE;
}
