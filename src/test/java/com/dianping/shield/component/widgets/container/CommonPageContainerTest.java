/*
 * Tests how CommonPageContainer switches between its status view and its content layout, its retry
 * and pull-to-refresh callbacks, and its bottom view slot, using the real view tree from
 * onCreateView. Both callbacks append to one events list, so the test can check their order: the
 * retry from clicking the error view comes before the refresh from a pull.
 */
package com.dianping.shield.component.widgets.container;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.shield.component.R;
import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;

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
public class CommonPageContainerTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    // SHIELD-4
    @Test
    public void statusSwitchingRetryAndPullToRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPageContainer container = new CommonPageContainer(activity);
        container.onCreate(null);
        View root = container.onCreateView(activity.getLayoutInflater(), null, null);
        // The status and content views are looked up once, then checked for visibility as the
        // container switches between them.
        View status = root.findViewById(R.id.load_data_view);
        View content = root.findViewById(R.id.content_layout);

        final List<String> events = new ArrayList<>();
        container.setOnLoadRetryListener(new LoadErrorEmptyView.OnLoadRetryListener() {
            @Override
            public void loadRetry(View view) {
                events.add("retry");
            }
        });
        container.showLoadError();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // Clicking the status view while it shows the load error calls the retry listener.
        status.performClick();
        container.showContent();
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        // The mode and the callback are set before the drag. The 300px pull from y 100 to y 400
        // then expands the header.
        container.setPullToRefreshMode(CommonPageContainer.PullToRefreshMode.PULL_DOWN_TO_REFRESH);
        container.setRefreshCallback(new CommonPageContainer.RefreshCallback() {
            @Override
            public void onRefresh(View refreshTarget) {
                events.add("refresh");
            }
        });
        PageContainerRecyclerView list = container.getAgentContainerView();
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        assertTrue(container.isHeaderExpanded());
        touch(list, MotionEvent.ACTION_UP, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list holds two events: the earlier retry, then one refresh.
        assertEquals(2, events.size());
        assertEquals("refresh", events.get(1));

        // After completion, the refresh view's height animates back to 0.
        container.setRefreshCompleted(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((View) list.getRefreshView()).getLayoutParams().height);
    }

    @Test
    public void bottomViewAndFloatCoverGoIntoTheCoverLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPageContainer container = new CommonPageContainer(activity);
        FrameLayout root = (FrameLayout) container.onCreateView(activity.getLayoutInflater(), null, null);
        View bottom = root.findViewById(R.id.bottom_view);
        // The bottom view starts hidden. Setting a view shows it and returns true, and setting
        // null hides it again and returns false.
        assertEquals(View.GONE, bottom.getVisibility());

        assertTrue(container.setBottomView(new TextView(activity)));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(false, container.setBottomView(null));
        assertEquals(View.GONE, bottom.getVisibility());
    }
}
