package com.dianping.imagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.downloadphoto.PhotoDownloaderTest;
import com.image.loading.listener.ImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    /**
     * Sends one tap as a down event and an up event at the same point, the up stamped 50 ms after
     * the down and both sharing the given time as down time; callers space two taps closely to
     * make a double tap.
     */
    private static void tap(DPZoomImageView view, long time, float x, float y) {
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    // MEDIA-7: a network image shows in the zoom view, which zooms on a double tap
    @Test
    public void networkImageShowsAndZooms() throws Exception {
        MediaServer server = new MediaServer().start();
        server.put("/img/big.png", "image/png", PhotoDownloaderTest.png(400, 300));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPZoomImageView view = new DPZoomImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 150));
        // Runs pending main-thread work, such as the layout for the 200x150 params, before any
        // image is requested.
        ShadowLooper.idleMainLooper();
        final List<String> loading = new ArrayList<String>();
        view.setLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
                loading.add("started");
            }

            @Override
            public void onLoadingFinished() {
                loading.add("finished");
            }

            @Override
            public void onProgress(int bytesRead, int totalBytes) {
            }
        });
        view.setImage(server.url("/img/big.png"));
        // Polls for up to 10 seconds and idles the main looper every 10 ms so that work posted
        // there can run; on timeout the loop simply ends and the SUCCEED assertion below fails
        // instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDataRequireState() != DataRequireState.SUCCEED && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        server.stop();
        assertEquals(DataRequireState.SUCCEED, view.getDataRequireState());
        assertEquals("[started, finished]", loading.toString());
        // The 400-pixel-wide source arrives as a 200-pixel-wide bitmap, the width the view was
        // laid out with.
        assertEquals(200, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        assertFalse(view.isZoomed());
        long now = SystemClock.uptimeMillis();
        // Both taps land at (100, 75), the centre of the 200x150 view, 100 ms apart; idling
        // afterwards lets zoom work posted to the main looper run before isZoomed is checked.
        tap(view, now, 100, 75);
        tap(view, now + 100, 100, 75);
        ShadowLooper.idleMainLooper();
        assertTrue(view.isZoomed());
    }
}
