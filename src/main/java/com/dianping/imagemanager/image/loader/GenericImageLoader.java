/*
 * Routes image requests to one of four loader singletons after shared argument and initialization
 * checks. Callers either pass a built PhotoRequest or a URL string, which is wrapped in a
 * LocalCacheRequest or a DownloadRequest depending on DeviceUtils.isLocalCacheUrl. selectLoader
 * then maps the request type to a loader. The listener-based methods hand off work and report
 * whether it was dispatched, while fetchUrl and the one-argument fetchPhoto return the loader's
 * DownloadResult directly. The loading, preload, cancel and batch methods all do nothing until
 * ImageManager reports initialized.
 */
package com.dianping.imagemanager.image.loader;

import android.text.TextUtils;

import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.utils.DeviceUtils;
import com.dianping.imagemanager.utils.LogUtils2;
import com.dianping.imagemanager.utils.downloadphoto.BatchTask;
import com.dianping.imagemanager.utils.downloadphoto.CustomPhotoRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadCallback;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener2;
import com.dianping.imagemanager.utils.downloadphoto.DownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.LocalCacheRequest;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;

import java.util.ArrayList;

public class GenericImageLoader {

    private static final String TAG = "GenericImageLoader";

    /**
     * Starts false; in this class only setEnabled writes it and only getEnabled reads it.
     */
    private boolean enabled = false;

    private GenericImageLoader() {

    }

    // Picks the loader implementation that matches the request type.
    private BaseImageLoader selectLoader(PhotoRequest request) {
        BaseImageLoader loader;
        // Subtypes are tested before the BasicLoader fallback, so a LocalCacheRequest never
        // reaches BasicLoader: a preloaded one goes to StarmanImageLoader and any other goes to
        // DefaultLoader.
        if (request instanceof LocalCacheRequest) {
            LocalCacheRequest lcRequest = (LocalCacheRequest) request;
            if (lcRequest.isPreloaded()) {
                loader = StarmanImageLoader.getInstance();
            } else {
                loader = DefaultLoader.getInstance();
            }
        } else if (request instanceof CustomPhotoRequest) {
            loader = CustomImageLoader.getInstance();
        } else {
            loader = BasicLoader.getInstance();
        }
        return loader;
    }

    public static GenericImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns true only once the request is handed to a loader; the image itself arrives later
     * through the listener. It returns false for a null request, an empty URL, a null listener or
     * an uninitialized environment.
     */
    public boolean fetchPhoto(PhotoRequest request, DownloadListener2 listener) {
        if (request == null) {
            return false;
        }

        if (TextUtils.isEmpty(request.getUrl())) {
            return false;
        }

        if (listener == null) {
            return false;
        }

        // The flag is read on every call, so requests made before ImageManager finishes
        // initializing are rejected rather than queued.
        if (!ImageManager.getInstance().initialized) {
            LogUtils2.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper " +
                    "or DPImageEnvironment.ensureInit(context) first.");
            return false;
        }

        BaseImageLoader loader = selectLoader(request);
        loader.loadPhoto(request, listener);

        return true;
    }

    /**
     * The quality value becomes the request mode. The built request is returned so the caller can
     * later pass the same object to cancel. The method returns null when nothing was dispatched.
     */
    public PhotoRequest loadUrl(String url, int quality, DownloadListener2 listener) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (listener == null) {
            return null;
        }

        if (!ImageManager.getInstance().initialized) {
            LogUtils2.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper " +
                    "or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }

        PhotoRequest request = null;

        // For example, a URL that DeviceUtils treats as local cache becomes a LocalCacheRequest,
        // so selectLoader sends it to StarmanImageLoader or DefaultLoader. Any other URL becomes a
        // DownloadRequest and goes to BasicLoader.
        boolean isLocalCacheUrl = DeviceUtils.isLocalCacheUrl(url);
        if (isLocalCacheUrl) {
            request = new LocalCacheRequest.Builder(url).withMode(quality).build();
        } else {
            request = new DownloadRequest.Builder(url).withMode(quality).build();
        }

        BaseImageLoader loader = selectLoader(request);
        loader.loadPhoto(request, listener);

        return request;
    }

    /**
     * Synchronous counterpart of loadUrl. There is no listener, the mode is fixed to
     * RESULT_BITMAP, and the loader's fetch result is returned as is. The method returns null for
     * a null or empty URL or before initialization.
     */
    public DownloadResult fetchUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        if (!ImageManager.getInstance().initialized) {
            LogUtils2.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper " +
                    "or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }

        PhotoRequest request = null;

        boolean isLocalCacheUrl = DeviceUtils.isLocalCacheUrl(url);
        if (isLocalCacheUrl) {
            request = new LocalCacheRequest.Builder(url).withMode(DownloadResult.RESULT_BITMAP).build();
        } else {
            request = new DownloadRequest.Builder(url).withMode(DownloadResult.RESULT_BITMAP).build();
        }

        BaseImageLoader loader = selectLoader(request);
        DownloadResult result = loader.fetch(request);

        return result;
    }

    /**
     * Keeps whatever mode the caller built into the request. Unlike the listener overload, it does
     * not check that the URL is empty.
     */
    public DownloadResult fetchPhoto(PhotoRequest request) {

        if (request == null) {
            return null;
        }

        if (!ImageManager.getInstance().initialized) {
            LogUtils2.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper " +
                    "or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }

        BaseImageLoader loader = selectLoader(request);
        return loader.fetch(request);
    }

    /**
     * Same checks as fetchPhoto with a listener, minus the URL check, but calls the loader's
     * preload path instead of loadPhoto.
     */
    public boolean preload(PhotoRequest request, DownloadListener2 listener) {
        if (request == null) {
            return false;
        }

        if (listener == null) {
            return false;
        }

        if (!ImageManager.getInstance().initialized) {
            LogUtils2.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper " +
                    "or DPImageEnvironment.ensureInit(context) first.");
            return false;
        }

        BaseImageLoader loader = selectLoader(request);
        loader.preload(request, listener);

        return true;
    }

    /**
     * Takes the request with this listener out of its loader; false when it was not waiting there.
     */
    public boolean cancel(PhotoRequest request, DownloadListener2 listener) {
        // An uninitialized environment returns false without logging, unlike the other entry
        // points. Routing goes through selectLoader, so the request must be the same type it had
        // when it was loaded.
        if (request == null || !ImageManager.getInstance().initialized) {
            return false;
        }
        return selectLoader(request).cancel(request, listener);
    }

    /**
     * The task is started before it is returned, so callbacks may begin before the caller gets the
     * reference. The method returns null, without starting anything, when the environment is not
     * initialized.
     */
    public BatchTask createBatchTask(ArrayList<String> urlList, DownloadCallback callback, boolean isGif, boolean onlyLoadCache) {
        if (!ImageManager.getInstance().initialized) {
            LogUtils2.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper " +
                    "or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }
        BatchTask task = new BatchTask(urlList, callback);
        task.setGif(isGif);
        task.setOnlyLoadCache(onlyLoadCache);
        task.start();
        return task;
    }

    /**
     * Defaults to a non-GIF batch that may go past the cache.
     */
    public BatchTask createBatchTask(ArrayList<String> urlList, DownloadCallback callback) {
        return createBatchTask(urlList, callback, false, false);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        static final GenericImageLoader INSTANCE = new GenericImageLoader();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return this.enabled;
    }

}
