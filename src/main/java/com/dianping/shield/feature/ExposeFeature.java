package com.dianping.shield.feature;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ExposeScope;

/**
 * When a module, its cells and its header and footer cells count as seen (scope, at most how
 * many times, after how long on screen and how long a stay counts, in ms), and the calls made
 * when they are.
 */
public interface ExposeFeature {
    ExposeScope getExposeScope();

    int maxExposeCount();

    long exposeDuration();

    long stayDuration();

    void onExposed(int section);

    ExposeScope getExposeScope(int section, int row);

    int maxExposeCount(int section, int row);

    long exposeDuration(int section, int row);

    long stayDuration(int section, int row);

    void onExposed(int section, int row, int flag);

    ExposeScope getExtraCellExposeScope(int section, CellType cellType);

    int maxExtraExposeCount(int section, CellType cellType);

    long extraCellExposeDuration(int section, CellType cellType);

    long extraCellStayDuration(int section, CellType cellType);

    void onExtraCellExposed(int section, CellType cellType, int row);
}
