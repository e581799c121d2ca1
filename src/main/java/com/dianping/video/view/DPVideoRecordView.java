/*
 * Shows a live camera preview on the base view's GL surface and records it to a file with
 * MediaRecorder through the legacy android.hardware.Camera API. When the surface is ready,
 * onSurfaceReady probes the front camera once, then initCamera sets the texture rotation and
 * startCameraPreview opens the camera for cameraId, picks sizes and attaches the surface texture
 * and a reusable callback buffer. The first preview frame sets hasFrame, which lets onDrawFrame
 * hand drawing to the base view. startRecording needs a path from setVideoPath and an open camera;
 * stopRecording, releaseCamera and stopAndRelease undo these steps.
 */
package com.dianping.video.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.dianping.codelog.CodeLog;
import com.dianping.video.util.DeviceCompat;
import com.dianping.video.util.VideoUtils;
import com.dianping.video.videofilter.gpuimage.Rotation;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class DPVideoRecordView extends DPVideoBaseView implements Camera.PreviewCallback {
    /**
     * Target 16:9 ratio (1280/720 = 1.7778) for preview and picture sizes; chooseBestSize accepts
     * ratios within 0.2 of it.
     */
    private static final float ASPECT_RATIO = 1.7777778F;
    private static final String LOG_TAG = "DPVideoRecordView";
    protected Camera camera;
    /**
     * Index passed to Camera.open, 0 by default; switchCamera toggles it between 0 and 1, and
     * setCameraRotation only handles those two values.
     */
    protected int cameraId;
    /**
     * Static, so all instances share the size last chosen by configureCameraParameters; the
     * defaults apply until a camera is configured.
     */
    public static int previewWidth = 1280;
    public static int previewHeight = 720;
    protected int rotationDegree = 0;
    private String videoPath;
    private int audioSampleRate = 44100;
    private int audioChannels = 1;
    /**
     * Both defaults fall outside the ranges prepareRecording checks, so no location is written
     * until setLocation gives valid values.
     */
    protected float latitude = 91f;// >90f means invalid latitude
    protected float longitude = 181f;// >180f means invalid longitude
    /**
     * Set from startCameraPreview's result; releaseCamera clears it so startRecording reopens the
     * camera.
     */
    private boolean cameraReady = false;
    /**
     * Set by the first preview callback and cleared in releaseCamera.
     */
    private boolean hasFrame;
    private byte[] callbackBuffer;
    private Camera.Size frontCameraMaxSize;

    private MediaRecorder mediaRecorder;

    public DPVideoRecordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mediaRecorder = new MediaRecorder();
    }

    public void setVideoPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            videoPath = path;
        }
    }

    /**
     * 开始录像，录像之前必须调用 setVideoPath 设置录像文件路径
     * @return 成功返回 true 失败返回 false
     */
    public boolean startRecording() {
        // After onPause or a failed preview the camera is closed, so it is reopened first;
        // initCamera's result is not checked here.
        if (!cameraReady) {
            initCamera();
        }
        try {
            // prepare the recorder
            boolean isReady = prepareRecording();
            // prepareRecording returns false only when no camera object exists; then nothing
            // starts, and any exception also yields false.
            if (isReady) {
                long startTime = System.currentTimeMillis();
                mediaRecorder.start();
                Log.d(LOG_TAG, " mMediaRecorder.start() cost=" + (System.currentTimeMillis() - startTime));
            }
            return isReady;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setAudioParams(int channelCount, int sampleRate) {
        this.audioChannels = channelCount;
        this.audioSampleRate = sampleRate;
    }

    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 获取Camera，谨慎使用
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 结束录像
     * @return 是否成功结束录像
     */
    public boolean stopRecording() {
        boolean stopSuccess = false;
        try {
            // stop recording
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.stop();
            stopSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stopSuccess;

    }

    /**
     * 结束录像并释放录像资源
     */
    public void stopAndRelease() {
        // Stops and releases the single recorder created in the constructor, then frees the
        // camera; a failed stop is ignored.
        stopRecording();
        releaseRecorder();
        releaseCamera();
    }

    public String getRecordVideoPath() {
        return videoPath;
    }

    @Override
    public void onPause() {
        super.onPause();
        CodeLog.logInfo(DPVideoRecordView.class, LOG_TAG, "releaseCamera start");
        releaseCamera();
        CodeLog.logInfo(DPVideoRecordView.class, LOG_TAG, "releaseCamera end");
    }

    @Override
    protected int getVideoWidth() {
        return previewWidth;
    }

    @Override
    protected int getVideoHeight() {
        return previewHeight;
    }

    @Override
    protected void onSurfaceReady() {
        try {
            // Runs once per view, since a found size is kept. The widest preview size wins, ties
            // keep the first listed; the camera is released so initCamera can open cameraId, and
            // failures are only printed.
            if (frontCameraMaxSize == null) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> supportPreviewSizes = parameters.getSupportedPreviewSizes();
                int maxWidth = 0;
                for (Camera.Size size : supportPreviewSizes) {
                    if (size.width > maxWidth) {
                        maxWidth = size.width;
                        frontCameraMaxSize = size;
                    }
                }
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCamera();
    }

    public Camera.Size getFrontCameraMaxSize() {
        return frontCameraMaxSize;
    }

    /**
     * The context must be an Activity, as the display orientation is computed from it; this cast
     * is outside any try.
     */
    private boolean initCamera() {
        setCameraRotation();
        boolean success;
        Log.d(LOG_TAG, " CameraDisplayOrientation = " + VideoUtils.getCameraDisplayOrientation((Activity) getContext(), cameraId));
        CodeLog.logInfo(DPVideoRecordView.class, LOG_TAG, "initCamera start");
        success = startCameraPreview();
        CodeLog.logInfo(DPVideoRecordView.class, LOG_TAG, "initCamera end");
        Log.d("initcamera", "old camera api    " + success);
        cameraReady = success;
        return success;
    }

    public void switchCamera() {
        // Any id other than 0 becomes 0. The old camera is released before the preview restarts on
        // the new id; id 1 gets one of two setFlip calls chosen by DeviceCompat, id 0 none.
        cameraId = (cameraId == 0) ? 1 : 0;
        Log.d(LOG_TAG, "switchCamera cameraId = " + cameraId);
        releaseCamera();
        setCameraRotation();

        if (cameraId == 1) {
            if (DeviceCompat.isFrontCameraReversed()) {
                setFlip(true, false);
            } else {
                setFlip(false, true);
            }
        } else {
            setFlip(false, false);
        }
        cameraReady = startCameraPreview();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Until a preview frame arrives only the texture is latched; afterwards super.onDrawFrame
        // renders.
        if (!hasFrame) {
            surfaceTexture.updateTexImage();
        } else {
            super.onDrawFrame(gl);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    private void setCameraRotation() {
        // Id 0 maps to 90 degrees, or 270 when DeviceCompat reports the back camera reversed; id 1
        // maps to 270; other ids leave rotation unchanged.
        if (cameraId == 0) {
            rotation = Rotation.ROTATION_90;
            if (DeviceCompat.isBackCameraReversed()) {
                rotation = Rotation.ROTATION_270;
            }
        } else if (cameraId == 1) {
            rotation = Rotation.ROTATION_270;
        }
    }

    protected boolean startCameraPreview() {
        try {
            camera = Camera.open(cameraId);
            // Without a surface texture no preview starts; the opened camera stays in the field
            // for releaseCamera.
            if (camera == null || surfaceTexture == null) {
                return false;
            }
            // Must run before the buffer is sized, because the size below is read back from the
            // preview size chosen there.
            configureCameraParameters();
            camera.setDisplayOrientation(VideoUtils.getCameraDisplayOrientation((Activity) getContext(), cameraId));
            camera.setPreviewTexture(surfaceTexture);

            // Sized for the default NV21 preview format at 12 bits per pixel. For example,
            // 1280x720 needs 1280*720*3/2 = 1,382,400 bytes. It is kept for later previews and
            // reallocated only when a larger preview size needs more room.
            Camera.Size callbackSize = camera.getParameters().getPreviewSize();
            int bufferSize = callbackSize.width * callbackSize.height * 3 / 2;
            if (callbackBuffer == null || callbackBuffer.length < bufferSize) {
                callbackBuffer = new byte[bufferSize];
            }
            // With setPreviewCallbackWithBuffer frames go only into queued buffers, so one is
            // queued here and onPreviewFrame re-queues it.
            camera.addCallbackBuffer(callbackBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void configureCameraParameters() {
        if (camera == null) {
            return;
        }
        // The supported lists below are only logged; just the sizes and focus mode are changed.
        Camera.Parameters parameters = camera.getParameters();

        //supportPreviewSize
        List<Camera.Size> supportPreviewSize = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : supportPreviewSize) {
            Log.d("supportPreviewSize", "width :" + size.width + "    height : " + size.height + "    rate  :" + (size.width * 1f) / size.height);
        }

        //supportPictureSize
        List<Camera.Size> supportPictureSize = parameters.getSupportedPictureSizes();
        for (Camera.Size size : supportPictureSize) {
            Log.d("supportPictureSize", "width :" + size.width + "    height : " + size.height + "    rate  :" + (size.width * 1f) / size.height);
        }

        //supportPreviewFrameRate
        List<Integer> supportPreviewFrameRate = parameters.getSupportedPreviewFrameRates();
        for (Integer rate : supportPreviewFrameRate) {
            Log.d(LOG_TAG, "preview frame rate:" + rate);
        }

        //supportPreviewFpsRange
        List<int[]> supportPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        for (int index = 0; index < supportPreviewFpsRange.size(); index++) {
            int[] ints = supportPreviewFpsRange.get(index);
            Log.d(LOG_TAG, "==============================");
            for (int i = 0; i < ints.length; i++) {
                Log.d(LOG_TAG, "preview fps:" + ints[i]);
            }
        }

        // Both lists are sorted in place by width before choosing.
        Camera.Size previewSize = chooseBestSize(supportPreviewSize, ASPECT_RATIO, 1280);
        Camera.Size pictureSize = chooseBestSize(supportPictureSize, ASPECT_RATIO, 1280);

        previewWidth = previewSize.width;
        previewHeight = previewSize.height;

        int pictureWidth = pictureSize.width;
        int pictureHeight = pictureSize.height;

        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPictureSize(pictureWidth, pictureHeight);

        Log.d(LOG_TAG, String.format("PreviewSize Width %dx Height %d", pictureWidth, pictureHeight));

        // Set video focus mode if available
        if (parameters.getSupportedFocusModes().contains
                (Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            // Continuous video focus wins when supported, else auto focus, else the device default
            // stays.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            // A rejected set is retried once with the same values; if that throws too,
            // startCameraPreview catches it and returns false.
            camera.setParameters(parameters);
        } catch (Exception e) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Returns the narrowest size at least minWidth wide whose ratio is near aspectRatio, else the
     * narrowest overall. Example: {1920x1080, 640x480, 1280x720} sorts to 640, 1280, 1920; 640 is
     * too narrow, 1280x720 (1.778) matches. With only 640x480 and 1280x960 (1.333, off by 0.444)
     * 640x480 is returned. An empty list throws.
     */
    private Camera.Size chooseBestSize(List<Camera.Size> supportedSizeList, float aspectRatio, int minWidth) {
        Collections.sort(supportedSizeList, new SizeComparator());
        int index = 0;
        for (Camera.Size size : supportedSizeList) {
            if (size.width >= minWidth) {
                if (isAspectMatch(size, aspectRatio)) {
                    break;
                }
            }
            index++;
        }
        if (index == supportedSizeList.size()) {// not found
            index = 0;
        }
        return supportedSizeList.get(index);
    }

    private boolean isAspectMatch(Camera.Size size, float aspectRatio) {
        // Example: 1280x768 gives 1.667, 0.111 from 16:9, so it matches; 1440x1080 gives 1.333 and
        // does not.
        return Math.abs((float) size.width / (float) size.height - aspectRatio) < 0.2;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Re-queues the same buffer for the next frame; the frame data itself is not used.
        hasFrame = true;
        this.camera.addCallbackBuffer(data);
    }

    public void setRotationDegree(int degree) {
        this.rotationDegree = degree;
    }

    private boolean prepareRecording() throws IOException {
        if (camera == null) {
            return false;
        }
        // Unlock the camera so the MediaRecorder can use it
        try {
            camera.unlock();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (latitude <= 90f && latitude >= -90f && longitude <= 180f
                && longitude >= -180f) {
            mediaRecorder.setLocation(latitude, longitude);
        }

        // Path, orientation and audio settings are applied here, so setVideoPath must come first;
        // exceptions reach startRecording's catch.
        VideoUtils.prepareRecorderWithOrientation(mediaRecorder, camera, videoPath, rotationDegree, audioChannels, audioSampleRate, cameraId);
        return true;
    }

    protected void releaseCamera() {
        if (camera != null) {
            try {
                // A failing stopPreview is ignored so callbacks are still cleared and the camera
                // released.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Makes onDrawFrame wait for a fresh frame after a restart.
            hasFrame = false;
            try {
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();// release the camera for other applications
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(LOG_TAG, "releaseCamera");
        }
        cameraReady = false;
    }

    private void releaseRecorder() {
        mediaRecorder.setOnErrorListener(null);
        try {
            mediaRecorder.release(); // release the recorder
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders by width ascending only; equal widths compare equal, so the stable Collections.sort
     * keeps 1280x720 and 1280x960 in list order.
     */
    private class SizeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareSizes(Camera.Size lhsSize, Camera.Size rhsSize) {
            if (lhsSize.width == rhsSize.width) {
                return 0;
            } else if (lhsSize.width > rhsSize.width) {
                return 1;
            } else {
                return -1;
            }
        }

    }
}
