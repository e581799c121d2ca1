package com.dianping.shield.feature;

import com.dianping.shield.entity.AnchorCell;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.hotzone.HotZone;

import java.util.ArrayList;

/**
 * Follows anchor cells through a band of the screen: told when one scrolls into the band and
 * when it leaves.
 */
public interface HoverAnchorListener {
    ArrayList<AnchorCell> targetCells();

    HotZone defineHotZone();

    void scrollReach(AnchorCell anchorCell, ScrollDirection direction);

    void scrollOut(AnchorCell anchorCell, ScrollDirection direction);
}
