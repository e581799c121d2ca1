/*
 * Sets up camera recording and prepares videos for upload. setupRecorder configures a
 * MediaRecorder with a profile chosen by pickCamcorderProfile when 720p is unavailable.
 * transcodeIfNeeded turns VideoTranscoder's asynchronous callbacks into a blocking call through
 * the static LOCK. toInputStream loads a file fully into memory so it can be read twice.
 */
package com.dianping.video.shopshortvideo;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;

import com.dianping.video.util.FileUtils;
import com.dianping.video.util.VideoUtils;
import com.dianping.video.model.UploadVideoData;
import com.dianping.video.transcoder.VideoTranscoder;
import com.dianping.video.transcoder.format.FormatStrategies;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class ShortVideoUtils {
    public static void setupRecorder(MediaRecorder mediaRecorder, Camera mCamera, String outputFile) throws IOException {
        // The call order is reset, camera, sources, profile, orientation, output, prepare.
        // MediaRecorder needs the sources set before setProfile and everything set before prepare.
        mediaRecorder.reset();
        mediaRecorder.setCamera(mCamera);

        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                // After an error the recorder is reset to idle and must be configured again before
                // reuse.
                mediaRecorder.reset();
            }
        });

        CamcorderProfile profile;
        // 720p is used when available; otherwise the narrowest profile wider than 640 px, or the
        // high-quality profile when there is none.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else {
            profile = pickCamcorderProfile();
            if (profile == null) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            }
        }

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setProfile(profile);

        // One named model gets a 270-degree hint and all others get 90; the hint only tags
        // playback rotation in the output file.
        if ("Nexus 5X".equals(Build.MODEL)) {
            mediaRecorder.setOrientationHint(270);
        } else {
            mediaRecorder.setOrientationHint(90);
        }

        mediaRecorder.setOutputFile(outputFile);
        mediaRecorder.prepare();
    }

    // 选出宽度大于640的最小配置
    private static CamcorderProfile pickCamcorderProfile() {
        // Starting at MAX_VALUE means the first profile wider than 640 is always taken.
        int previousWidth = Integer.MAX_VALUE;
        CamcorderProfile bestProfile = null;
        // Profile ids 0 to 6 are checked. The strict comparison keeps the earlier id on equal
        // widths; e.g. widths 1920 and 1280 give 1280, and a 640-wide profile never qualifies.
        for (int i = 0; i < 7; i++) {
            if (CamcorderProfile.hasProfile(i)) {
                CamcorderProfile profile = CamcorderProfile.get(i);
                if (profile.videoFrameWidth > 640) {
                    if (profile.videoFrameWidth < previousWidth) {
                        previousWidth = profile.videoFrameWidth;
                        bestProfile = profile;
                    }
                }
            }
        }
        return bestProfile;
    }

    private static final Object LOCK = new Object();

    /**
     * Widths up to 960 return true untouched. Wider videos block the caller until the listener
     * notifies LOCK. On success filePath and storageSize point at the new temp file; on failure
     * the temp file is deleted and false is returned.
     */
    public static Boolean transcodeIfNeeded(Context context, final UploadVideoData data) {
        // If the width can't be read, it stays at 0 or below and the method returns true without
        // transcoding.
        if (data.width <= 0) {
            // the width is read from the file when the caller doesn't know it yet
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(data.filePath);
                data.width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                VideoUtils.release(mmr);
            }
        }
        // Example: a width of 1280 is transcoded, while 960 returns true untouched.
        if (data.width > 960) {
            // The transcode is started while holding LOCK, so its notify can't come before the
            // wait below.
            final boolean[] done = {false};
            final boolean[] result = {false};
            synchronized (LOCK) {
            try {
                final File tempFile = File.createTempFile("resampler_", ".mp4", context.getDir("ugcshortvideo", Context.MODE_PRIVATE));

                VideoTranscoder.getInstance().transcode(data.filePath, tempFile.toString(), FormatStrategies.defaultStrategy(), new VideoTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double progress) {

                    }

                    @Override
                    public void onTranscodeCompleted() {
                        // filePath and storageSize are updated before LOCK is taken here; the
                        // waiter sees them once it wakes on the same monitor.
                        data.filePath = tempFile.toString();
                        data.storageSize = new File(data.filePath).length();
                        synchronized (LOCK) {
                            result[0] = true;
                            done[0] = true;
                            LOCK.notifyAll();
                        }
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        // Cancel and failure leave result false.
                        tempFile.delete();
                        synchronized (LOCK) {
                            done[0] = true;
                            LOCK.notifyAll();
                        }
                    }

                    @Override
                    public void onTranscodeFailed(Exception exception) {
                        tempFile.delete();
                        synchronized (LOCK) {
                            done[0] = true;
                            LOCK.notifyAll();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // Returning from inside the synchronized block releases LOCK; the caller treats
                // false as a failed video.
                return false;
            }
                boolean interrupted = false;
                // The loop guards against spurious wakeups. An interrupt doesn't stop the wait; it
                // is only remembered and restored afterwards.
                while (!done[0]) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            return result[0];
        } else {
            return true;
        }
    }

    /**
     * The whole file is held in memory. The ByteArrayInputStream can be reset, which the uploader
     * needs to read the bytes a second time after hashing them.
     */
    public static ByteArrayInputStream toInputStream(File file) {
        return new ByteArrayInputStream(FileUtils.readBytes(file));
    }
}
