package com.dianping.video.util;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;

/**
 * Camera and codec quirks of particular devices.
 */
public class DeviceCompat {

    /**
     * Devices whose front camera sensor is mounted the other way round (none known).
     */
    public static boolean isFrontCameraReversed() {
        return false;
    }

    /**
     * Devices whose back camera sensor is mounted the other way round.
     */
    public static boolean isBackCameraReversed() {
        return "Nexus 5X".equals(Build.MODEL);
    }

    public static boolean supports1080pRecording() {
        return Camera.getNumberOfCameras() > 0 && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P);
    }

    /**
     * Old encoders that only take the 540p output format.
     */
    public static boolean needsCompatOutputFormat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
