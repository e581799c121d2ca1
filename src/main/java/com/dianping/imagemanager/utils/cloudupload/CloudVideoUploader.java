/*
 * Uploads a video file and its cover image and blocks the caller until the upload finishes. A
 * synchronous MAPI request first fetches a signature and secret id; without both, the callback
 * gets a failure and null is returned. The TVC client then uploads asynchronously while this
 * thread waits on the class monitor. Its listener forwards progress and the outcome to the
 * optional UploadCallback, reports statistics, fills the shared UploadResult and sets a done flag
 * before notifying.
 */
package com.dianping.imagemanager.utils.cloudupload;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.UploadStatistics;
import com.tencent.vod.TVCClient;
import com.tencent.vod.TVCUploadInfo;
import com.tencent.vod.TVCUploadListener;
import com.dianping.util.Log2;

import java.io.File;

public class CloudVideoUploader {
    private static final String TAG = "QCloudUploadVideoService";

    /**
     * 发起一次上传视频请求。
     */
    public static UploadResult uploadVideo(Context context, String coverPath, String videoPath,
                                                      final UploadCallback callback) {

        // When no MAPI service is configured, logs an error naming the setter that must be called
        // before uploading.
        if (UploadConfig.getInstance().getMapiService() == null) {
            ImLogger
                .error(
                    CloudVideoUploader.class,
                    "uploadPhotoError",
                    "IMUploadEnvironment.getInstance().mapiService is null, call IMUploadEnvironment.setMApiService(MApiService mApiService) before upload.");

        }


        DPObject tempObject;
        String tempSignature = null;
        String tempSecretId = null;
        MapiRequest request = MapiRequestFactory.mapiGet("http://mapi.example/mapi/photo/getvideosignature.bin",
                CacheType.DISABLED);
        MapiResponse response = UploadConfig.getInstance().getMapiService().execSync(request);
        // On a request error both credentials stay null, so the check below reports the failure.
        if (response.error() != null) {
            Log2.warn(TAG, " can't get secretId and signature " + response.errorMessage());
        } else {
            tempObject = (DPObject) response.result();
            tempSignature = tempObject.getString("Signature");
            tempSecretId = tempObject.getString("SecretId");
            Log2.debug(TAG, "got signature and secretId");
        }


        // Missing credentials end the call here: the callback receives code -6000 and the caller
        // gets null instead of an UploadResult, so callers must check for null.
        if (tempSignature == null || tempSecretId == null) {
            if (callback != null) {
                callback.onFailure(-6000, "can't get a valid signature or secretId for uploading a video");
            }
            return null;
        }
		// Filled only by onSucess on the listener; after a failure its fields stay null and
		// hasFileId() is false.
		UploadResult result = new UploadResult();

        // The type is the text after the last dot, e.g. "/sdcard/clip.mp4" gives "mp4"; a path
        // with no dot leaves it null.
        String videoType = null;
        if (videoPath.lastIndexOf(".") != -1) {
            videoType = videoPath.substring(videoPath.lastIndexOf(".") + 1);

        }
        String coverType = null;
        if (coverPath.lastIndexOf(".") != -1) {
            coverType = coverPath.substring(coverPath.lastIndexOf(".") + 1);
        }
        final TVCClient uploader = new TVCClient(context, tempSecretId, tempSignature,
                15);

        TVCUploadInfo uploadInfo = null;

        uploadInfo = new TVCUploadInfo(videoType, videoPath, coverType, coverPath);
        final TVCUploadInfo tvcUploadInfo = uploadInfo;

        // Start time for the elapsed milliseconds that both outcomes report to UploadStatistics.
        final long start = System.currentTimeMillis();
        // A one-element array lets the anonymous listener set the flag; it is read and written
        // only while holding the class monitor.
        final boolean[] done = new boolean[1];
        // The upload runs asynchronously; the callbacks below wake the wait at the end of this
        // method. It is started while holding the monitor, so their notify can't come before the
        // wait.
        synchronized (CloudVideoUploader.class) {
        uploader.uploadVideo(uploadInfo, new TVCUploadListener() {
            @Override
            public void onSucess(String fileId, String playURL, String coverURL) {
                Log2.debug(TAG, "onSucess: " + "fileId=" + fileId + " playUrl=" + playURL + " coverUrl="
                        + coverURL + " Thread=" + Thread.currentThread().getName());
               // The fields are set before the synchronized notify, so the waiting thread sees
               // them once it reacquires the monitor.
               result.fileId = fileId;
                result.playUrl = playURL;
                result.coverUrl = coverURL;
                File file = new File(videoPath);
                // Reports the video's byte length, or 0 when the path is not an existing regular
                // file.
                UploadStatistics
                    .report(
                        "uploadvideobyqcloud",
                        200,
                        (int) (file.exists() && file.isFile() ? file.length() : 0),
                        0,
                        (int) (System.currentTimeMillis() - start));


                // The listener supplies the play URL before the cover URL, while
                // UploadCallback.onSuccess takes the cover URL second and the play URL third.
                if (callback != null) {
                    callback.onSuccess(fileId, coverURL, playURL);
                }

                synchronized (CloudVideoUploader.class) {
                    done[0] = true;
                    CloudVideoUploader.class.notifyAll();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Log2.debug(TAG, "onFailed: " + "errCode=" + errCode + " errMsg=" + errMsg + " Thread="
                        + Thread.currentThread().getName());

                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }

                // The failure report adds the upload info's path, type, size and cover fields for
                // diagnosis.
                StringBuffer sb = new StringBuffer();
                sb.append("Upload video failed!");
                sb.append(" errcode=" + errCode);
                sb.append(" errMsg=" + errMsg);
                sb.append(" TVCUploadInfo filePath=" + tvcUploadInfo.getFilePath());
                sb.append(" fileType=" + tvcUploadInfo.getFileType());
                sb.append(" filesize=" + tvcUploadInfo.getFileSize());
                sb.append(" coverPath=" + tvcUploadInfo.getCoverPath());
                sb.append(" coverType=" + tvcUploadInfo.getCoverImgType());

                UploadStatistics.report("uploadvideobyqcloud", errCode, 0, 0,
                        (int) (System.currentTimeMillis() - start), sb.toString());
                synchronized (CloudVideoUploader.class) {
                    done[0] = true;
                    CloudVideoUploader.class.notifyAll();
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                Log2.debug(TAG, "onProgress: " + "currentSize=" + currentSize + " totalSize=" + totalSize);
                if (callback != null) {
                    // Argument order is swapped: the listener gives (current, total) but
                    // UploadCallback.onProgress takes (total, sent).
                    callback.onProgress(totalSize, currentSize);
                }

            }
        });

            try {
                // wait releases the monitor so the listener's synchronized blocks can run; the
                // loop rechecks this call's own flag because notifyAll also wakes other uploads
                // waiting on the same class monitor, and because of spurious wakeups.
                while (!done[0]) {
                    CloudVideoUploader.class.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the method returns at once, with the
                // result possibly still empty.
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }


		return result;
    }

}
