/*
 * Uploads a photo by blocking work on a background thread; subclasses implement doUpload and the
 * abstract UploadChannel. UploadChannel.execute checks, in order, that the upload config is
 * initialized, that the channel has a valid signature and that the file exists, and any failure
 * returns an empty UploadResult. A GIF is sent as is. Other files go through preprocessPhoto,
 * which writes a downscaled JPEG to the upload dir with the original's metadata as JSON in its
 * EXIF user comment. That temporary file is deleted after uploadFile returns. The max size comes
 * from UploadConfig unless setMaxSize overrides it.
 */
package com.dianping.imagemanager.utils.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.imagemanager.utils.BitmapDecoder;
import com.dianping.imagemanager.utils.ExifWriter;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.ImageTypeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoUploader {
    private static final String TAG = "UploadPhotoService";
    /**
     * yyyy:MM:dd HH:mm:ss matches the EXIF date layout; Locale.US keeps the digits Latin whatever
     * the device locale.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
    private static final int DEFAULT_JPG_QUALITY = 85;
    protected static final int ERROR_SIGNATURE_FAILED = -6000;

    /**
     * Delegates to doUpload with filePath first and namespace second, the order doUpload declares.
     */
    public UploadResult uploadPhoto(final String namespace, final String refName, final String filePath, final UploadCallback callback) {
        return doUpload(filePath, namespace, callback);
    }

    public abstract UploadResult doUpload(String filePath, String namespace, UploadCallback callback);

    protected static abstract class UploadChannel {
        protected UploadCallback callback;
        protected String channelId;
        protected String filePath;
        protected int maxWidth;
        protected int maxHeight;

        /**
         * channelId is derived once here, so a later namespace cannot change it; the max sizes
         * start from the UploadConfig singleton.
         */
        public UploadChannel(String filePath, String namespace, UploadCallback callback) {
            this.filePath = filePath;
            this.callback = callback;
            this.channelId = buildChannelId(namespace);
            maxWidth = UploadConfig.getInstance().maxWidth;
            maxHeight = UploadConfig.getInstance().maxHeight;
        }

        public void setMaxSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
        }

        /**
         * Empty or null gives "unknown", a value starting with "http" is kept, and anything else
         * is prefixed, e.g. "feed" becomes "com.native.feed".
         */
        private String buildChannelId(String namespace) {
            if (TextUtils.isEmpty(namespace)) {
                namespace = "unknown";
            } else if (!namespace.startsWith("http")) {
                namespace = "com.native." + namespace;
            }
            return namespace;
        }

        /**
         * Runs preprocessing and the upload on the calling thread, so it must run off the main
         * thread or ensureNotOnMainThread throws. It returns an empty UploadResult on any
         * precondition or preprocessing failure; otherwise it returns whatever uploadFile returns,
         * possibly null.
         */
        public UploadResult execute() {
            ensureNotOnMainThread();
            UploadResult ret = null;
            if (!UploadConfig.getInstance().initialized) {
                ImLogger.error(PhotoUploader.class, "uploadPhotoError", "Upload environment is not inited yet. Please init upload environment with ImageManagerInitHelper or IMUploaderEnvironment.ensureInit(context) first.");
                ret = new UploadResult();
            } else if (!hasValidSignature()) {
                // Only this failure reports to the callback; the other failures only log.
                if (callback != null) {
                    callback.onFailure(ERROR_SIGNATURE_FAILED, "Upload failed: Can't get a valid signature");
                }
                ImLogger.error(PhotoUploader.class, "uploadPhotoError", "Upload failed: Can't get a valid signature");
                ret = new UploadResult();
            } else if (TextUtils.isEmpty(filePath) || !(new File(filePath)).exists()) {
                ImLogger.error(PhotoUploader.class, "uploadPhotoError", "Upload error. illegal path = " + filePath);
                ret = new UploadResult();
            } else {
                // GIFs skip preprocessing, which would otherwise re-encode them as a static JPEG.
                String pathToUpload = filePath.endsWith(".gif") ? filePath : preprocessPhoto(filePath, maxWidth, maxHeight);

                // A null return or a missing file from preprocessPhoto means decoding or writing failed.
                if (TextUtils.isEmpty(pathToUpload) || !(new File(pathToUpload)).exists()) {
                    ImLogger.error(PhotoUploader.class, "uploadPhotoError", "Upload error. preProcess fail");
                    ret = new UploadResult();
                } else {
                    ImLogger.debug(PhotoUploader.class, "uploadPhotoDebug", "start upload a photo " + filePath + " use channel " + this.getClass().getSimpleName() + " " + Thread.currentThread().getName());
                    ret = uploadFile(pathToUpload);
                    // Only the temporary JPEG is removed; for a GIF, pathToUpload is the caller's
                    // own file and must stay. The delete runs whether or not the upload succeeded.
                    if (!filePath.endsWith(".gif")) {
                        (new File(pathToUpload)).delete();
                    }
                    if (ret != null) {
                        ImLogger.debug(PhotoUploader.class, "uploadPhotoDebug", "finish uploading a photo " + filePath + " use " + this.getClass().getSimpleName() + " photokey=" + ret.photoKey + " " + Thread.currentThread().getName());
                    }
                }
            }
            return ret;
        }

        protected abstract UploadResult uploadFile(String preprocessedFile);

        protected abstract boolean hasValidSignature();

    }

    /**
     * Compares the current thread with the main Looper's thread and throws RuntimeException there,
     * so misuse surfaces at the call site.
     */
    static void ensureNotOnMainThread() {
        Thread curThread = Thread.currentThread();
        if (Looper.getMainLooper().getThread() == curThread) {
            throw new RuntimeException("you can't execute this method in UI Thread");
        }
    }

    /**
     * Decodes the image scaled to maxWidth by maxHeight, writes it as a JPEG at quality 85 into
     * the upload dir, and stores metadata about the original in the EXIF user comment. Returns
     * null when decoding fails or when the JPEG cannot be written.
     */
    static String preprocessPhoto(String path, int maxWidth, int maxHeight) {
        // The orientation read from the source file is passed to the decoder, and later decides
        // whether the bounds-based width and height are swapped.
        int orientation = BitmapDecoder.getOrientation(path);
        Bitmap bmp = null;
        String pathToUpload = null;
        ImLogger.debug(PhotoUploader.class, "uploadPhotoDebug", "start to process a photo  path=" + path + " length=" + new File(path).length());
        bmp = BitmapDecoder.decodeBitmap(path, maxWidth, maxHeight, orientation);

        if (bmp == null) {
            ImLogger.error(PhotoUploader.class, "uploadPhotoError", "fail to create bitmap from path");
            pathToUpload = null;
        } else {
            // The file is named by the current time in milliseconds and the thread id, e.g. 1700000000000_12.jpg.
            File pathToUploadFile = new File(UploadConfig.getInstance().uploadDir, System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".jpg");
            FileOutputStream fos = null;
            boolean writeFailed = false;
            try {
                fos = new FileOutputStream(pathToUploadFile);
                // A false return from compress is turned into an exception, so it takes the same
                // cleanup path as a stream error.
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, DEFAULT_JPG_QUALITY, fos)) {
                    throw new IOException("compress failed");
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                writeFailed = true;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed close is treated the same as a failed write.
                        writeFailed = true;
                    }
                }
            }
            if (writeFailed) {
                ImLogger.error(PhotoUploader.class, "uploadPhotoError", "fail to write jpeg file");
                // Removes the partial file so nothing half-written is left in the upload dir.
                pathToUploadFile.delete();
                return null;
            }
            if (!TextUtils.isEmpty(path)) {
                boolean isJpeg = ImageTypeHelper.getImageType(path) == ImageTypeHelper.ImageType.JPEG;
                JSONObject jsonObject = new JSONObject();
                try {
                    File orgFile = new File(path);
                    String orgFileModifiedDate;
                    // SimpleDateFormat holds mutable state and DATE_FORMAT is shared across
                    // threads, so formatting is serialized on it.
                    synchronized (DATE_FORMAT) {
                        orgFileModifiedDate = DATE_FORMAT.format(new Date(orgFile.lastModified()));
                    }
                    jsonObject.put("orgFileModifiedDate", orgFileModifiedDate);
                    jsonObject.put("path", orgFile.getAbsolutePath());
                    jsonObject.put("picSize", orgFile.length());
                    int orgPhotoWidth = 0;
                    int orgPhotoHeight = 0;
                    String userComment = null;
                    // EXIF dimensions and the comment are read only from JPEG sources; other
                    // formats fall through with width and height 0.
                    if (isJpeg) {
                        ExifInterface orgExif = new ExifInterface(path);
                        orgPhotoWidth = orgExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                        orgPhotoHeight = orgExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
                        // The user comment is read only on API 24 (N) and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            userComment = orgExif.getAttribute(ExifInterface.TAG_USER_COMMENT);
                        }
                    }
                    if (!TextUtils.isEmpty(userComment)) {
                        jsonObject.put("orgUserComment", userComment);
                    }
                    // A bounds-only decode reads width, height and MIME type without allocating
                    // pixels.
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, o);
                    // Fallback when EXIF gave no positive size; -1 is the default for missing
                    // tags. An orientation other than 0 or 180 swaps the axes, e.g. bounds 4000
                    // wide and 3000 high with orientation 90 give orgWidth 3000 and orgHeight
                    // 4000.
                    if (orgPhotoWidth <= 0 || orgPhotoHeight <= 0) {
                        if (orientation != 0 && orientation != 180) {
                            orgPhotoWidth = o.outHeight;
                            orgPhotoHeight = o.outWidth;
                        } else {
                            orgPhotoWidth = o.outWidth;
                            orgPhotoHeight = o.outHeight;
                        }
                    }
                    jsonObject.put("orgWidth", orgPhotoWidth);
                    jsonObject.put("orgHeight", orgPhotoHeight);
                    // The extension comes from the decoded MIME type, e.g. image/png gives png.
                    jsonObject.put("orgFileTypeExtension", MimeTypeMap.getSingleton().getExtensionFromMimeType(o.outMimeType));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Writes into the new JPEG: copies the source's EXIF only when it was a JPEG,
                    // then overrides the size with the scaled bitmap's, blanks the date, sets
                    // orientation to normal and stores the JSON. Errors are swallowed, so the JPEG
                    // path is still returned.
                    ExifWriter exifWriter = new ExifWriter(pathToUploadFile.getAbsolutePath());
                    if (isJpeg) {
                        exifWriter.copyAttributesFrom(path);
                    }
                    exifWriter.setWidth(bmp.getWidth())
                        .setHeight(bmp.getHeight())
                        .setAttribute(ExifInterface.TAG_DATETIME, "")
                        .setOrientation(ExifInterface.ORIENTATION_NORMAL)
                        .setAttribute(ExifInterface.TAG_USER_COMMENT, jsonObject.toString())
                        .save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImLogger.debug(PhotoUploader.class, "uploadPhotoDebug", "finish processing a photo  path=" + pathToUploadFile.getPath() + " length=" + pathToUploadFile.length());
            pathToUpload = pathToUploadFile.toString();
        }
        // Null here means decoding failed; execute treats null or a missing file as a
        // preprocessing failure.
        return pathToUpload;
    }

}
