/*
 * Outcome of one image fetch: a success flag with either a result type or a status code, the
 * payload (bitmap, animated image, bytes or file path), and metadata such as size, image type,
 * source and timing. Setters return this, so a producer can chain them while filling one instance.
 * setBitmap and setPath derive width, height and fileLength from what they receive.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dianping.imagemanager.animated.AnimatedImage;
import com.dianping.imagemanager.utils.ImageTypeHelper.ImageType;

import java.io.File;

public class DownloadResult {

    public static final int STATE_IDLE        = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE        = 2;
    public static final int STATE_CANCELED    = 3;

    public static final int STATE_ERROR       = -1;

    public static final int STATE_PAUSED = 4;

    /**
     * Tags for resultType, read by getData to pick which payload to return.
     */
    public static final int RESULT_NONE           = -1;
    public static final int RESULT_BITMAP         = 0;
    public static final int RESULT_RAW_BYTES      = 1;
    public static final int RESULT_ENCODED_BYTES  = 2;
    public static final int RESULT_FILE_PATH      = 3;

    private long timestamp;

    public float scale;
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;

    private long fileLength;
    private String path;
    private Bitmap bitmap;
    private AnimatedImage animatedImage;
    private byte[] bytes;
    /**
     * Stays -1 until setSampleSize is called.
     */
    private int sampleSize = -1;
    private ImageType imageType = ImageType.UNKNOWN;
    private boolean success;
    /**
     * Defaults to 0, which is RESULT_BITMAP, when a constructor does not set it.
     */
    private int resultType;
    private int statusCode;
    /**
     * Where the result came from: 1 the disk cache, 2 a download.
     */
    private int source;
    private long downloadTime;

    /**
     * Failure constructor: resultType stays 0, so getResultType reports RESULT_BITMAP even here.
     */
    public DownloadResult(int statusCode) {
        this.statusCode = statusCode;
        this.success = false;
    }

    /**
     * type is read two ways: as the result type when success is true, and as the status code when
     * it is false; e.g. (false, 404) gives statusCode 404 and resultType 0.
     */
    public DownloadResult(boolean success, int type) {
        this.success = success;
        if (success) {
            resultType = type;
        } else {
            statusCode = type;
        }
    }

    @Deprecated
    public Object getData() {
        // RESULT_NONE falls back to the bitmap, and any unknown type falls back to the path.
        switch (resultType) {
            case RESULT_BITMAP:
            case RESULT_NONE:
                return bitmap;
            case RESULT_RAW_BYTES:
            case RESULT_ENCODED_BYTES:
                return bytes;
            case RESULT_FILE_PATH:
            default:
                return path;
        }
    }

    public int getResultType() {
        return resultType;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public DownloadResult setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        return this;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public DownloadResult setPath(String path) {
        this.path = path;

        // fileLength is updated only for an existing regular file; an empty path, a directory or a
        // missing file leaves the earlier value, which is 0 at first.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                fileLength = file.length();
            }
        }
        return this;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getPath() {
        return path;
    }

    public DownloadResult setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap clears the field but keeps the last width and height.
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DownloadResult setAnimatedImage(AnimatedImage image) {
        this.animatedImage = image;
        return this;
    }

    public AnimatedImage getAnimatedImage() {
        return animatedImage;
    }

    public DownloadResult setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public DownloadResult setImageType(ImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public DownloadResult setSource(int source) {
        this.source = source;
        return this;
    }

    public int getSource() {
        return source;
    }

    public DownloadResult setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
        return this;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DownloadResult setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
