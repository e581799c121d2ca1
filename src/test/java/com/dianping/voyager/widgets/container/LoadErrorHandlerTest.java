/*
 * Checks the page container's load and error cover. LoadErrorHandler links a pull-to-refresh list
 * to a refresh callback and a cover layout, and LoadErrorEmptyView shows a loading or error status
 * with an optional custom view. The first test covers starting a refresh, showContent() ending it,
 * and disabling refresh. The second covers which status retries on a click and how a custom error
 * view is placed.
 */
package com.dianping.voyager.widgets.container;

import android.app.Activity;
import android.view.View;

import com.dianping.shield.component.R;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.component.widgets.container.cover.LoadErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadErrorHandlerTest {

    @Test
    public void refreshReachesTheCallbackAndShowingContentEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View cover = activity.getLayoutInflater().inflate(R.layout.voyager_pagecontainer_base_layout, null);
        GCPullToRefreshRecyclerView refreshView = new GCPullToRefreshRecyclerView(activity);
        LoadErrorHandler handler = new LoadErrorHandler(activity);
        handler.setCoverView(cover);
        handler.setContainer(refreshView);
        final List<View> refreshed = new ArrayList<>();
        handler.setRefreshCallback(new CommonPageContainer.RefreshCallback() {
            @Override
            public void onRefresh(View refreshTarget) {
                refreshed.add(refreshTarget);
            }
        });

        // Starting a refresh on the list reaches the callback once, through the handler.
        refreshView.setRefreshing();
        assertEquals(1, refreshed.size());
        assertTrue(refreshView.isRefreshing());
        // showContent() stops the refresh and also hides the cover's loading view.
        handler.showContent();
        assertFalse(refreshView.isRefreshing());
        assertEquals(View.GONE, cover.findViewById(R.id.load_data_view).getVisibility());

        // With refresh disabled, starting a refresh no longer reaches the callback, so the count
        // stays at 1.
        handler.setRefreshMode(GCPullToRefreshBase.Mode.DISABLED);
        refreshView.setRefreshing();
        assertEquals(1, refreshed.size());
    }

    @Test
    public void onlyTheErrorStatusRetriesAndCustomViewsReplaceTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadErrorEmptyView statusView = new LoadErrorEmptyView(activity);
        final int[] retries = {0};
        statusView.setRetryListener(new LoadErrorEmptyView.LoadRetryListener() {
            @Override
            public void loadRetry(View view) {
                retries[0]++;
            }
        });
        // While the status is loading, a click does not retry.
        statusView.setModel(new LoadErrorEmptyView.LoadModel(LoadErrorEmptyView.StatusModel.LOADING_TEXT, LoadErrorEmptyView.LoadStatusEnum.LOADING));
        statusView.performClick();
        assertEquals(0, retries[0]);

        View errorView = new View(activity);
        // A custom error view set beforehand is placed inside the status view once the error
        // status is shown.
        statusView.setErrorView(errorView);
        statusView.setModel(new LoadErrorEmptyView.StatusModel(LoadErrorEmptyView.StatusModel.ERROR_TEXT, LoadErrorEmptyView.LoadStatusEnum.ERROR));
        assertTrue(errorView.getParent() == statusView);
        // Only in the error status does a click call the retry listener, once per click.
        statusView.performClick();
        assertEquals(1, retries[0]);
    }
}
