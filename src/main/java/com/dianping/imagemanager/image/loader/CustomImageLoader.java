/*
 * Loads images from the device for merged tasks on the base pool. requestPhoto decodes a plain
 * path or file URI directly and copies any other URI through the content resolver into a temporary
 * file, which it deletes once decoding is done. startTask marks the task DECODING, decodes once
 * with the first request's settings and hands that result to every entry, unless cancelTask
 * changed the state in the meantime.
 */
package com.dianping.imagemanager.image.loader;

import android.net.Uri;

import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Loads images on the device (CustomPhotoRequest); content and resource URIs are copied to a
 * temporary file first.
 */
class CustomImageLoader extends BaseImageLoader {

    public static CustomImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CustomImageLoader() {
        super(2, 2);
    }

    @Override
    public ImageRequestTask createTask() {
        return new ImageRequestTask();
    }

    @Override
    protected void startTask(ImageRequestTask task) {
        // Set before submitting so the check after decoding sees a cancel that happened at any
        // point before it.
        task.setState(TaskState.DECODING);
        submit(new TaskRunnable<PhotoRequest, ImageRequestTask>(task) {
            @Override
            public void run() {
                super.run();
                // Decodes once, with the first request's path, mode and size, for every entry of
                // the task.
                DownloadResult result = requestPhoto(imageTask.getFirstRequest());
                // cancelTask sets CANCELED, so a cancelled task's result is dropped without
                // notifying anyone.
                if (imageTask.getState() != TaskState.DECODING) {
                    return;
                }
                synchronized (imageTask) {
                    for (Iterator<RequestEntry<PhotoRequest>> it = imageTask.requestIterator(); it.hasNext(); ) {
                        RequestEntry<PhotoRequest> entry = it.next();
                        // transformResult runs per entry, so the result is cached under each
                        // entry's own cache key.
                        entry.result = transformResult(entry.request, result);
                        notifyRequest(result.isSuccess() ? NOTIFY_SUCCEED : NOTIFY_FAILED, entry);
                        // Dropping the last entry makes removeRequest forget the task from the
                        // map.
                        imageTask.removeRequest(it);
                    }
                    imageTask.setState(TaskState.FINISHED);
                }
            }
        });
    }

    @Override
    protected void cancelTask(ImageRequestTask task) {
        task.setState(TaskState.CANCELED);
    }

    @Override
    protected DownloadResult requestPhoto(PhotoRequest request) {
        String url = request.getUrl();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A string without a scheme is read as a file path; a file URI contributes only its path.
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? url : uri.getPath();
            return decodeFile(path, request.getMode(), url, request.getWidth(), request.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        }
        // The nanoTime suffix keeps concurrent copies in separate files in the cache folder.
        File temp = new File(ImageManager.getInstance().appContext.getCacheDir(), "custom" + System.nanoTime());
        try {
            InputStream in = ImageManager.getInstance().appContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return decodeFile(temp.getPath(), request.getMode(), url, request.getWidth(), request.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return new DownloadResult(ERROR_DECODE);
        } finally {
            // The temp file is deleted on every path, after decodeFile has already read it.
            temp.delete();
        }
    }

    private static class InstanceHolder {
        static final CustomImageLoader INSTANCE = new CustomImageLoader();
    }
}
