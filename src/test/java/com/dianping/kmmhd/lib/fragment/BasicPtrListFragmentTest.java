/*
 * Checks the pull-to-refresh list fragment with a subclass that counts its loadData calls, hosted
 * in a Robolectric activity. Starting a refresh from the top of the list should cause one load.
 * Showing empty text should put that text on screen and make the empty container visible.
 */
package com.dianping.kmmhd.lib.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dianping.titans.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BasicPtrListFragmentTest {

    /**
     * Replaces loadData with a counter, so the test can see how many times a refresh reached it
     * without doing any real loading.
     */
    public static class CountingListFragment extends BasicPtrListFragment {
        int loads;

        @Override
        protected void loadData() {
            loads++;
        }
    }

    // APP-18
    @Test
    public void refreshReloadsAndTheEmptyTextShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingListFragment fragment = new CountingListFragment();
        // commitNow attaches the fragment at once, so listView, emptyTextView and emptyContainer
        // exist before the test touches them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The mode is set before refreshing so the refresh comes from the start of the list.
        // Exactly one loadData call is expected afterwards.
        fragment.listView.setRefreshing(true);
        assertEquals(1, fragment.loads);

        fragment.showEmptyText("no orders");
        assertEquals("no orders", fragment.emptyTextView.getText().toString());
        assertEquals(View.VISIBLE, fragment.emptyContainer.getVisibility());
    }
}
