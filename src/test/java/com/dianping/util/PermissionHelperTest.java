/*
 * Checks PermissionHelper.requestPermissions through a Result callback that records its arguments.
 * Permissions already granted are answered synchronously without starting an activity, and a
 * permission listed twice is reported once. A missing permission starts PermissionHandleActivity,
 * and the outcome reaches the callback only when that activity's onRequestPermissionsResult runs,
 * after which the activity finishes.
 */
package com.dianping.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dianping.permission.PermissionHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Records the last callback. code starts at -1 so a test can see that no callback has run yet.
     */
    static class Result implements PermissionHelper.PermissionCallback {
        int code = -1;
        String[] permissions;
        int[] results;

        @Override
        public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
            code = requestCode;
            this.permissions = permissions;
            results = grantResults;
        }
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Result r = new Result();
        // Request code 7 must come back unchanged in the callback.
        PermissionHelper.getInstance().requestPermissions(app, 7, new String[]{Manifest.permission.CAMERA}, new String[]{"camera"}, r);
        assertEquals(7, r.code);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, r.results);
        // A null here proves that no permission screen was launched.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPermissionListedTwiceIsReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Result r = new Result();
        PermissionHelper.getInstance().requestPermissions(app, 8, new String[]{Manifest.permission.CAMERA, Manifest.permission.CAMERA},
                new String[]{"camera", "camera"}, r);
        // The duplicated CAMERA entry collapses to one, and the result array shrinks to match.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, r.permissions);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, r.results);
    }

    @Test
    public void missingPermissionIsAskedThroughTheTransparentActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Result r = new Result();
        PermissionHelper.getInstance().requestPermissions(app, 9, new String[]{Manifest.permission.READ_CONTACTS},
                new String[]{"contacts"}, r);
        // Robolectric records the started intent instead of launching it, so the test inspects it
        // and builds the activity itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionHandleActivity.class.getName(), started.getComponent().getClassName());
        // Still -1: the callback waits for the activity's answer.
        assertEquals(-1, r.code);

        // Built from the recorded intent so the activity receives the same extras; only create()
        // is run.
        ActivityController<PermissionHandleActivity> controller = Robolectric.buildActivity(PermissionHandleActivity.class, started).create();
        // Calls the result method directly, as the system would after the dialog, here reporting a
        // denial for request code 9.
        controller.get().onRequestPermissionsResult(9, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(9, r.code);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, r.results);
        assertTrue(controller.get().isFinishing());
    }
}
