/*
 * Checks the full-screen dialog: it starts an animation on the view with id guideLay once shown,
 * closes on a touch unless told not to, and closes on the menu key. A second test checks that one
 * update of a new BubbleSystem leaves every bubble at full alpha with a position and velocity past
 * fixed bounds.
 */
package com.dianping.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dianping.base.widget.loading.BubbleSystem;
import com.dianping.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenDialogTest {

    // DP-12
    @Test
    public void theGuideFadesInAndATouchClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The page given to the dialog holds a view with id guideLay, which the dialog animates.
        FrameLayout page = new FrameLayout(activity);
        ImageView guide = new ImageView(activity);
        guide.setId(R.id.guideLay);
        page.addView(guide);
        FullScreenDialog dialog = new FullScreenDialog(activity, page);
        dialog.show();
        // the fade is started by a queued message; it is over once the frames are drawn
        while (guide.getAnimation() == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
            // Runs queued main-looper tasks one at a time until the animation is set or the queue
            // is empty, so the loop cannot spin forever.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Fails if the queue drained without the dialog starting an animation on the guide.
        assertNotNull(guide.getAnimation());

        // A single ACTION_DOWN at 1,1 closes the dialog under the default cancel-on-touch setting.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(dialog.isShowing());

        dialog.show();
        // Set after show(), so the same touch now leaves the dialog open.
        dialog.setCancelOnTouch(false);
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(dialog.isShowing());
        // The menu key still closes it while touches are ignored.
        dialog.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fadedBubblesStartAgainFromTheBottom() {
        BubbleSystem system = new BubbleSystem();
        // One update of a new system; the loop then checks all BUBBLE_COUNT bubbles, not just a
        // sample.
        system.update();
        for (int i = 0; i < BubbleSystem.BUBBLE_COUNT; i++) {
            assertEquals(1.0f, system.bubbles[i].alpha, 0f);
            // The y position must be below -4 and the y velocity at least 1.
            assertTrue(system.bubbles[i].position.y < -4 && system.bubbles[i].velocity.y >= 1);
        }
    }
}
