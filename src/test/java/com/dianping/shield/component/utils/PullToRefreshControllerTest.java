/*
 * Tests pull-to-refresh and the list's event reporting in Robolectric, sending touches by hand and
 * advancing the main looper for animations and layout. HeaderView stores the last y it receives
 * instead of moving, so a test can read the header's offset as a number. rows builds an adapter of
 * 100px views, and the layout tests place it in a 250px-high list.
 */
package com.dianping.shield.component.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.shield.component.widgets.container.CommonPageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshControllerTest {

    static class HeaderView extends CustomPullToRefreshBaseView {
        int y;

        HeaderView(Context context) {
            super(context);
        }

        /**
         * Only stores the value, and the tests read the controller's offsets from y.
         */
        @Override
        public void setY(int y) {
            this.y = y;
        }
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are the same, and x stays at 10 because only y matters.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** An adapter of count rows, each 100px high. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int count) {
        // Views are created but never bound, because the tests only count the rows and their
        // layout.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    // SHIELD-5
    @Test
    public void pullPastThresholdRefreshesAndCompletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPageContainer container = new CommonPageContainer(activity);
        container.onCreateView(activity.getLayoutInflater(), null, null);
        HeaderView header = new HeaderView(activity);
        PullToRefreshController controller = new PullToRefreshController(container, header);
        final List<View> refreshed = new ArrayList<>();
        controller.setPullListener(new CommonPageContainer.RefreshCallback() {
            @Override
            public void onRefresh(View refreshTarget) {
                refreshed.add(refreshTarget);
            }
        });

        PageContainerRecyclerView list = container.getAgentContainerView();
        // A 300px drag down leaves the header at 150, half the drag, and in the pull-to-refresh
        // state.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        assertEquals(CustomPullToRefreshBaseView.STATE_PULL_TO_REFRESH, header.getState());
        assertEquals(150, header.y);
        // Releasing past the threshold starts the refresh. After one second of looper time the
        // listener has run once and the header rests at 80.
        touch(list, MotionEvent.ACTION_UP, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshed.size());
        assertEquals(80, header.y);

        // Completing the refresh animates the header back to 0 and resets its state.
        controller.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, header.y);
        assertEquals(CustomPullToRefreshBaseView.STATE_RESET, header.getState());
    }

    @Test
    public void firstScreenFilledAndLastItemAreReportedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageContainerRecyclerView list = new PageContainerRecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        final List<String> events = new ArrayList<>();
        list.setPullStateListener(new PageContainerRecyclerView.PullStateListener() {
            @Override
            public void onFirstScreenFilled() {
                events.add("filled");
            }

            @Override
            public void onLastItemAttached() {
                events.add("last");
            }
        });
        // Three 100px rows in a 250px list fill the first screen, and the third row is the last
        // item.
        list.setAdapter(rows(3));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        shadowOf(Looper.getMainLooper()).idle();

        // A second layout pass must not report either event again, so exactly two events are
        // expected.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertTrue(events.contains("filled"));
        assertTrue(events.contains("last"));
    }

    @Test
    public void aListOfOneItemReportsItsLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageContainerRecyclerView list = new PageContainerRecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        final List<String> events = new ArrayList<>();
        list.setRecyclerItemListener(new PageContainerRecyclerView.RecyclerItemListener() {
            @Override
            public void onLastItemAttached() {
                events.add("last");
            }
        });
        // A single row is both the first row and the last, and the item listener hears
        // onLastItemAttached exactly once.
        list.setAdapter(rows(1));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
    }
}
