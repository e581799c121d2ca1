package com.dianping.shield.feature;

import android.view.View;

/**
 * Made by the host activity: the views a page shows while a module loads, fails, is empty, or
 * loads more.
 */
public interface StatusViewProvider {
    View loadingView();

    View loadingFailedView();

    View emptyView();

    View loadingMoreView();

    View loadingMoreFailedView();
}
