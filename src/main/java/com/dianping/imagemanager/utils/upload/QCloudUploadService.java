/*
 * Uploads a photo through the imported UploadManager and blocks the calling thread until the
 * manager's listener reports the outcome. One UploadManager and the current auth sign are held in
 * static fields. hasValidSignature refreshes sign from the mapi service when it is missing or
 * fails SignUtils.checkSign, and uploadFile hands it to each task. uploadFile hashes the file with
 * MD5, uses the hash as the file id, starts the task while holding the shared lock, and waits on
 * that lock until a listener callback sets this task's done flag. Results reach the caller through
 * UploadCallback, UploadStatistics and the returned UploadResult.
 */
package com.dianping.imagemanager.utils.upload;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.imagemanager.utils.FileMd5Utils;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.UploadStatistics;
import com.dianping.util.Log2;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tencent.upload.utils.SignUtils;

import java.io.File;
import java.io.IOException;

class QCloudUploadService extends PhotoUploader {
    /**
     * Failure code that uploadFile counts as success: the photo key becomes the file's MD5, the
     * same value set as the file id.
     */
    private static final int DUPULICATE_FIELD_ID = -1886;
    private static final String TAG = "QCloudUploadService";
    /**
     * Monitor shared by every upload. Each listener sets its own done flag and calls notifyAll,
     * and each waiter rechecks only its own flag, so concurrent uploads don't release each other.
     */
    static Object lock = new Object();
    /**
     * Current signature for all tasks; it is replaced only when a fetch succeeds.
     */
    static String sign = null;
    private static final String sBucket = "YOUR_QCLOUD_APP_ID";
    static UploadManager uploader = null;

    /**
     * The manager is built once, on the first getInstance(), for photo uploads from UploadConfig's
     * app context on the NORMAL server env.
     */
    private QCloudUploadService() {
        if (uploader == null) {
            uploader = new UploadManager(UploadConfig.getInstance().appContext, sBucket, Const.FileType.Photo, null);
            uploader.setServerEnv(Const.ServerEnv.NORMAL);
        }
    }

    private static class QCloudUploadServiceHolder {
        public static QCloudUploadService INSTANCE = new QCloudUploadService();
    }

    public static QCloudUploadService getInstance() {
        return QCloudUploadServiceHolder.INSTANCE;
    }

    @Override
    public UploadResult doUpload(String filePath, String photoType, UploadCallback callback) {
        return new QCloudUploadTask(filePath, photoType, callback).execute();
    }

    private static class QCloudUploadTask extends PhotoUploader.UploadChannel {
        public QCloudUploadTask(String filePath, String photoType, UploadCallback callback) {
            super(filePath, photoType, callback);
        }

        /**
         * Keeps the stored sign while SignUtils.checkSign accepts it, and otherwise fetches one
         * synchronously via the mapi service. A failed fetch only logs, so the result then depends
         * on whether an older sign is still stored.
         */
        @Override
        protected boolean hasValidSignature() {
            if (QCloudUploadService.sign == null || SignUtils.checkSign(QCloudUploadService.sBucket, QCloudUploadService.sign) != SignUtils.SIGN_OK) {
                if (QCloudUploadService.sign != null) {
                    ImLogger.debug(QCloudUploadTask.class, "uploadPhotoDebug", "sign is expired, fetch a new one");
                }
                if (UploadConfig.getInstance().getMapiService() == null) {
                    ImLogger.error(QCloudUploadService.class, "uploadPhotoError", "IMUploadEnvironment.getInstance().mapiService is null, call IMUploadEnvironment.setMApiService(MApiService mApiService) before upload.");
                }
                MapiRequest request = MapiRequestFactory.mapiGet("http://m.api.reviewapp.example/photo/getphotosignature.bin", CacheType.DISABLED);
                MapiResponse response = UploadConfig.getInstance().getMapiService().execSync(request);
                if (response.error() != null) {
                    ImLogger.error(QCloudUploadTask.class, "uploadPhotoError", " can't get sign " + response.message());
                } else {
                    DPObject obj = (DPObject) response.result();
                    QCloudUploadService.sign = obj.getString("Signature");
                    ImLogger.debug(QCloudUploadTask.class, "uploadPhotoDebug", "get a sign");
                }
            }
            return QCloudUploadService.sign != null;
        }

        @Override
        protected UploadResult uploadFile(final String filePath) {
            final UploadResult result = new UploadResult(filePath);
            String md5 = null;
            try {
                // If hashing throws, the result is returned with photoKey null and no callback
                // fires.
                md5 = FileMd5Utils.md5(new File(filePath));
            } catch (IOException ioE) {
                ioE.printStackTrace();
                return result;
            }
            ImLogger.debug(QCloudUploadTask.class, "uploadPhotoDebug", "get md5 of photo " + filePath + " " + md5);
            final long startTime = System.currentTimeMillis();
            final String md5Final = md5;
            // One-element array so the anonymous listener can set the flag this thread waits on.
            final boolean[] done = new boolean[1];
            PhotoUploadTask task = new PhotoUploadTask(filePath, new IUploadTaskListener() {
                // The URL from FileInfo becomes photoKey and goes to onSuccess; url is left null,
                // and stats report 200 with the file length.
                @Override
                public void onUploadSucceed(FileInfo fileInfo) {
                    ImLogger.debug(QCloudUploadTask.class, "uploadPhotoDebug", "onUploadSucceed fileInfo=" + fileInfo.size + " " + fileInfo.fileId + Thread.currentThread().getName());
                    result.photoKey = fileInfo.url;
                    if (QCloudUploadTask.this.callback != null) {
                        QCloudUploadTask.this.callback.onSuccess(fileInfo.url);
                    }
                    File file = new File(filePath);
                    int fileLength = (file.exists() && file.isFile()) ? (int) file.length() : 0;
                    UploadStatistics.report("uploadphotobyqcloud", 200, fileLength, 0, (int) (System.currentTimeMillis() - startTime), QCloudUploadTask.this.channelId);
                    synchronized (QCloudUploadService.lock) {
                        done[0] = true;
                        QCloudUploadService.lock.notifyAll();
                    }
                }

                @Override
                public void onUploadFailed(int code, String msg) {
                    // DUPULICATE_FIELD_ID is reported as success with the MD5. Other codes call
                    // onFailure only when a callback exists, and stats carry the code in both
                    // cases.
                    if (code == QCloudUploadService.DUPULICATE_FIELD_ID) {
                        ImLogger.debug(QCloudUploadTask.class, "uploadPhotoDebug", "UploadSucceed DUPULICATE_FIELD_ID " + Thread.currentThread().getName());
                        result.photoKey = md5Final;
                        if (QCloudUploadTask.this.callback != null) {
                            QCloudUploadTask.this.callback.onSuccess(md5Final);
                        }
                    } else if (QCloudUploadTask.this.callback != null) {
                        ImLogger.error(QCloudUploadTask.class, "uploadPhotoError", "onUploadFailed errorCode=" + code + " errorMsg=" + msg + Thread.currentThread().getName());
                        QCloudUploadTask.this.callback.onFailure(code, msg);
                    }
                    UploadStatistics.report("uploadphotobyqcloud", code, 0, 0, (int) (System.currentTimeMillis() - startTime), QCloudUploadTask.this.channelId);
                    // Setting done under the lock pairs with the waiter's check, so the wakeup
                    // can't be lost.
                    synchronized (QCloudUploadService.lock) {
                        done[0] = true;
                        QCloudUploadService.lock.notifyAll();
                    }
                }

                @Override
                public void onUploadProgress(long current, long total) {
                    if (QCloudUploadTask.this.callback != null) {
                        QCloudUploadTask.this.callback.onProgress(current, total);
                    }
                }

                @Override
                public void onUploadStateChange(ITask.TaskState taskState) {
                    Log2.info(QCloudUploadService.TAG, "onUploadStateChange state=" + taskState.name() + Thread.currentThread().getName());
                    if (QCloudUploadTask.this.callback != null) {
                    }
                }
            });
            task.setFileId(md5);
            task.setAuth(QCloudUploadService.sign);
            // Started while holding the lock, so the listener's notify can't come before the wait.
            synchronized (QCloudUploadService.lock) {
                QCloudUploadService.uploader.upload(task);
                ImLogger.debug(QCloudUploadTask.class, "uploadPhotoDebug", "fire a upload task filePath=" + filePath + " photoKey=" + md5);
                try {
                    // The loop skips wakeups caused by other tasks' notifyAll. An interrupt ends
                    // the wait early, restores the interrupt flag and returns the result as it
                    // stands, possibly without photoKey.
                    while (!done[0]) {
                        QCloudUploadService.lock.wait();
                    }
                } catch (InterruptedException interruptedE) {
                    interruptedE.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            return result;
        }
    }
}
