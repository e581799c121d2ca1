/*
 * Checks the video trim strip. After setVideo(clip, 6000) it fills a RecyclerView with frames from
 * the metadata shadow, scaled to the cell height. Dragging its right handle reports the new
 * selection through SelectionListener and ends with onSelectionFinished. The test lays out the
 * strip and its list by hand and polls the main looper, because frames arrive from background
 * work.
 */
package com.dianping.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoThumbnailListViewTest {

    /**
     * Builds a single-pointer event at the given x and y 10, dispatches it to the view and
     * recycles it afterwards; the handles follow the x of these events.
     */
    private static void touch(View view, int action, float rawX) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // MEDIA-8: the trim strip shows the clip's frames, and dragging its right handle shortens the selection
    @Test
    public void rightHandleTrimsTheSelection() throws Exception {
        String clip = "/sdcard/clip.mp4";
        // Ten frames, at i * 600 * 1000 microseconds (0, 600, ..., 5400 ms), cover the 6000 ms
        // clip.
        for (int i = 0; i < 10; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip), i * 600 * 1000L, frame);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoThumbnailListView strip = new VideoThumbnailListView(activity);
        final List<String> events = new ArrayList<String>();
        strip.setOnVideoSelectionChangedListener(new VideoThumbnailListView.SelectionListener() {
            @Override
            public void onSelectionChanged(long startTime, long endTime) {
                events.add(startTime + "-" + endTime);
            }

            @Override
            public void onSelectionFinished() {
                events.add("finished");
            }
        });
        activity.setContentView(strip, new FrameLayout.LayoutParams(1080, 400));
        ShadowLooper.idleMainLooper();
        strip.setVideo(clip, 6000);
        // Measuring and laying out by hand fixes the strip at 1080 x 400 without waiting for a
        // real layout pass.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 400);
        long deadline = System.currentTimeMillis() + 5000;
        RecyclerView list = null;
        // Each pass drains the main looper and forces the list to 1060 x 148 so its cells bind. It
        // stops when the first cell shows a real bitmap or five seconds pass.
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            list = (RecyclerView) strip.getChildAt(0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1060, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(148, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1060, 148);
            // a cell waiting for its frame holds a drawable without a bitmap
            if (list.getChildCount() > 0 && ((ImageView) list.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap() != null) {
                break;
            }
            Thread.sleep(20);
        }
        // Frames are 64 x 96 and scaled to the 148 px cell height keeping their aspect, so the
        // width is 64 * 148 / 96 = 98 in integer arithmetic.
        assertEquals(64 * 148 / 96, ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // The right handle is the strip's last child.
        View rightHandle = strip.getChildAt(strip.getChildCount() - 1);
        events.clear();
        // Dragging the handle left from x 1000 to 490 moves the selection end toward the middle of
        // the clip.
        touch(rightHandle, MotionEvent.ACTION_DOWN, 1000);
        touch(rightHandle, MotionEvent.ACTION_MOVE, 490);
        touch(rightHandle, MotionEvent.ACTION_UP, 490);
        // The last event is the finish, so the one before it holds the final start-end pair. The
        // start must stay 0 and the end fall between 2500 and 3500 ms of the 6000 ms clip.
        String last = events.get(events.size() - 2);
        long end = Long.parseLong(last.substring(last.indexOf('-') + 1));
        assertTrue(last, last.startsWith("0-") && end > 2500 && end < 3500);
        assertEquals("finished", events.get(events.size() - 1));
    }
}
