package com.dianping.agentsdk.framework;

/**
 * What a module's cells show while their data loads: the first load and the loading of more.
 */
public class CellStatus {
    public enum LoadingStatus {
        UNKNOWN, LOADING, FAILED, EMPTY, DONE
    }

    public enum LoadingMoreStatus {
        UNKNOWN, LOADING, FAILED, DONE
    }
}
