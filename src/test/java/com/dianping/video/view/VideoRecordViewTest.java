/*
 * Checks that the record view opens the back camera when its GL surface is created, starts a
 * preview with callback buffers and sets a 90 degree rotation. It then checks that switchCamera()
 * releases that camera and opens the front one with a 270 degree rotation and a vertical flip. The
 * camera list comes from Robolectric's camera shadow, filled by addCamera().
 */
package com.dianping.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.dianping.video.videofilter.gpuimage.Rotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordViewTest {

    /**
     * Registers a shadow camera with the given id and facing. Both cameras report a sensor
     * orientation of 90, so the rotations asserted below differ only because of facing.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    // MEDIA-8: the record view previews the back camera once its texture exists; switching turns to the front camera, mirrored and rotated
    @Test
    public void previewStartsAndSwitchesToTheFrontCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPVideoRecordView view = new DPVideoRecordView(activity, null);

        // what the GL thread does when the surface is created
        view.onSurfaceCreated(null, null);
        // The surface callback is called directly with null arguments, and the view opens the back
        // camera, id 0, without using them.
        Camera back = view.getCamera();
        // The front camera's largest size is already known while the back camera is open.
        assertNotNull(view.getFrontCameraMaxSize());
        assertEquals(0, view.getCameraId());
        assertTrue(shadowOf(back).isPreviewing());
        assertFalse(shadowOf(back).getAddedCallbackBuffers().isEmpty());
        assertEquals(Rotation.ROTATION_90, view.rotation);

        view.switchCamera();
        // The back camera is released before the front one takes over.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, view.getCameraId());
        assertTrue(shadowOf(view.getCamera()).isPreviewing());
        // The same sensor orientation of 90 yields 270 for the front camera, together with a
        // vertical flip and no horizontal flip.
        assertEquals(Rotation.ROTATION_270, view.rotation);
        assertTrue(view.flipVertical);
        assertFalse(view.flipHorizontal);
    }
}
