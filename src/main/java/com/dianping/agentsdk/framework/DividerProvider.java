package com.dianping.agentsdk.framework;

import com.dianping.shield.entity.CellType;

/**
 * Gives the divider lines of each cell; null keeps the page's default.
 */
public interface DividerProvider {
    DividerInfo getDividerInfo(CellType cellType, int section, int position);
}
