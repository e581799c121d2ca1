package com.dianping.shield.feature;

import android.view.View;

import com.dianping.agentsdk.framework.CellStatus;

/**
 * A module whose cells load: while loading, failed or empty the page shows a status cell in place
 * of the module's cells; loading more adds a status cell after them.
 */
public interface LoadingFeature {
    CellStatus.LoadingStatus loadingStatus();

    CellStatus.LoadingMoreStatus loadingMoreStatus();

    View.OnClickListener loadingRetryListener();

    View.OnClickListener loadingMoreRetryListener();

    void onBindView(CellStatus.LoadingMoreStatus status);

    View emptyView();
}
