/*
 * Verifies that MyScrollView reports a stop to its listener only after the scroll offset has
 * stayed put for a while. Time is advanced by idling Robolectric's main looper in fixed steps, so
 * the check's delayed callbacks run without real waiting.
 */
package com.dianping.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {

    // SHIELD-10
    @Test
    public void scrollStopIsReportedOnceTheOffsetHoldsForAPeriod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyScrollView scrollView = new MyScrollView(activity, null);
        View content = new View(activity);
        // 5000 px of content makes the view scrollable, so scrollTo(0, 40) really moves the
        // offset.
        content.setMinimumHeight(5000);
        scrollView.addView(content);
        activity.setContentView(scrollView);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the anonymous listener increment a count the test can read.
        final int[] stops = {0};
        scrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                stops[0]++;
            }
        });

        // The check starts before the offset changes, so it has to see the move to 40 and then
        // wait for that offset to hold.
        scrollView.checkScrollStopped();
        scrollView.scrollTo(0, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A count of 0 after 500 ms and 1 after 1000 ms of looper time puts the single report
        // inside that window.
        assertEquals(0, stops[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, stops[0]);
    }
}
