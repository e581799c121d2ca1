package com.dianping.shield.feature;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.layoutmanager.TopLinearLayoutManager;

/**
 * Gives, per cell, whether and how it sticks to the top: null for a cell that does not.
 */
public interface TopPositionInterface {

    TopPositionInfo getTopPositionInfo(CellType cellType, int section, int row);

    /**
     * When a cell starts sticking: once it reaches the top (SELF) or from the start (ALWAYS).
     */
    enum AutoStartTop {
        SELF, ALWAYS
    }

    /**
     * Where a sticking cell lets go: never, or at the end of its section or of its module.
     */
    enum AutoStopTop {
        NONE, SECTION, MODULE
    }

    interface TopStageListener {
        void onTopStageChanged(CellType cellType, int section, int row, TopLinearLayoutManager.TopState stage);
    }

    class TopPositionInfo {
        public int offset;
        public int zPosition;
        public AutoStartTop autoStartTop = AutoStartTop.SELF;
        public AutoStopTop autoStopTop = AutoStopTop.NONE;
        public TopStageListener topStageListener;
    }
}
