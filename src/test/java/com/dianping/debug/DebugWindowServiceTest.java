package com.dianping.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.app.CoreTestApplication;
import com.dianping.debug.toggle.DebugModeSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DebugWindowServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** This process as the top foreground process. */
    private void inForeground() throws Exception {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // processState is written by reflection because it is not set through the public
        // constructor or fields used here.
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(info, 2);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    // DP-8
    @Test
    public void theBubbleShowsInTheForegroundAndATapOpensTheDebugPanel() throws Exception {
        inForeground();
        // Overlay permission is granted so the service is allowed to add its bubble window.
        ShadowSettings.setCanDrawOverlays(true);
        DebugModeSwitch.setDebugEnabled(true);
        assertTrue(DebugModeSwitch.isDebugEnabled());
        // The intent the switch started is taken from the shadow application and passed on, so the
        // service sees the same extras.
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand is called with flags 0 and startId 1.
        ServiceController<DebugWindowService> service = Robolectric.buildService(DebugWindowService.class, started).create().startCommand(0, 1);
        // The window is added asynchronously, so this polls up to 2000 rounds of 10 ms, idling the
        // main looper each round.
        for (int i = 0; i < 2000 && windows().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, windows().size());

        View bubble = windows().get(0);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time form a tap rather than a drag.
        bubble.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        bubble.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals("kmmhd://debug", shadowOf(app).getNextStartedActivity().getDataString());

        service.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aServiceStoppedBeforeItStartedStopsQuietly() {
        // Destroying right after create, with no startCommand, must not throw.
        Robolectric.buildService(DebugWindowService.class).create().destroy();
    }
}
