/*
 * Merges asynchronous image requests into shared tasks keyed by base key and result type, answers
 * them from the two memory caches when it can, and leaves the actual fetching to a subclass
 * through createTask, startTask, cancelTask and requestPhoto. enqueue puts an entry into a task in
 * the tasks map and starts the task if it is new. The subclass's runnable later walks the entries
 * with requestIterator, passes the result through transformResult to fill the caches, notifies
 * each entry and drops it with removeRequest, which forgets the emptied task. cancel takes out one
 * entry and cancels the task once none is left.
 */
package com.dianping.imagemanager.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dianping.imagemanager.animated.AnimatedImage;
import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.cache.memory.ExtraMemoryCache;
import com.dianping.imagemanager.image.cache.memory.MemoryCache;
import com.dianping.imagemanager.utils.ImageListener;
import com.dianping.imagemanager.utils.ImageTypeHelper;
import com.dianping.imagemanager.utils.UploadStatistics;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener2;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared part of the image loaders: requests for the same image and result type are merged
 * into one task, answered from the memory cache when they can be, and their listeners are called on
 * the main thread. A subclass starts, cancels and runs the tasks.
 */
public abstract class BaseImageLoader {

    /** notifyRequest types */
    static final int NOTIFY_STARTED = 1;
    /**
     * notifyRequest ignores this type; progress reaches listeners through notifyProgress instead.
     */
    static final int NOTIFY_PROGRESS = 2;
    static final int NOTIFY_SUCCEED = 3;
    static final int NOTIFY_FAILED = 4;
    static final int NOTIFY_CANCELED = 5;

    /** error codes of failed results (network failures are 40000 + the HTTP code) */
    static final int ERROR_DECODE = 10001;
    /**
     * ERROR_CANCELED marks a stopped or cancelled task, and ERROR_CACHE_MISS a cache-only request
     * that found no cached copy.
     */
    static final int ERROR_CANCELED = 10002;
    static final int ERROR_CACHE_MISS = 10003;

    /**
     * One handler shared by all loaders, so every listener call runs on the main looper in the
     * order it was posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ThreadPoolExecutor executor;
    /**
     * Live tasks by key; every read and write synchronizes on the map itself.
     */
    private final HashMap<String, ImageRequestTask> tasks = new HashMap<String, ImageRequestTask>();

    protected BaseImageLoader(int corePoolSize, int maxPoolSize) {
        // The maximum is raised to at least the core size, because ThreadPoolExecutor rejects a
        // maximum below it; threads above the core size end after 30 idle seconds.
        executor = new ThreadPoolExecutor(corePoolSize, Math.max(corePoolSize, maxPoolSize), 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public enum TaskState {
        /**
         * BasicLoader moves a task through CACHE_CHECKING, HTTP_REQUIRING and DECODING to
         * FINISHED, while CustomImageLoader goes straight to DECODING; cancel can set CANCELED at
         * any step, and enqueue never adds to a CANCELED or FINISHED task.
         */
        IDLE, CACHE_CHECKING, HTTP_REQUIRING, DECODING, FINISHED, CANCELED
    }

    /**
     * One caller's request with its listener and, once known, its result.
     */
    public static class RequestEntry<R extends PhotoRequest> {
        public final R request;
        public final DownloadListener2 listener;
        /**
         * Set by enqueue on a memory hit or by the loader when the task ends; the posted
         * notification reads it only when it runs.
         */
        public DownloadResult result;

        RequestEntry(R request, DownloadListener2 listener) {
            this.request = request;
            this.listener = listener;
        }
    }

    /**
     * The work for one image and result type; the first request gives its settings.
     */
    public static class ImageRequestTask {
        /**
         * Set only by enqueue; a task made elsewhere, such as in BasicLoader.requestPhoto, has a
         * null loader and never enters the map.
         */
        BaseImageLoader loader;
        String key;
        private PhotoRequest firstRequest;
        private final List<RequestEntry> entries = new ArrayList<RequestEntry>();
        private volatile TaskState state = TaskState.IDLE;
        private String url;
        /**
         * Stays true for loadPhoto; enqueue clears it for a preload.
         */
        private boolean decoded = true;
        public long downloadDuration;
        public Object source;
        public boolean usingBackupUrl;

        public synchronized TaskState getState() {
            return state;
        }

        public synchronized void setState(TaskState state) {
            this.state = state;
        }

        public synchronized <R extends PhotoRequest> Iterator<RequestEntry<R>> requestIterator() {
            // Iterating over a copy lets callers drop entries mid-loop, and the wrapper remembers
            // the current entry for removeRequest; the raw List cast only changes the generic
            // type.
            return new EntryIterator<R>(new ArrayList<RequestEntry<R>>((List) entries).iterator());
        }

        /**
         * Drops the entry the iterator stands on; the loader forgets a task with no entry left.
         */
        public void removeRequest(Iterator<? extends RequestEntry> iterator) {
            // The iterator must come from requestIterator, since currentOf casts it to
            // EntryIterator; removing an entry that is already gone leaves the list as it is.
            RequestEntry current = currentOf(iterator);
            synchronized (this) {
                entries.remove(current);
            }
            // The emptiness check runs outside the task's lock, and forget then takes the map's
            // lock.
            if (isEmpty() && loader != null) {
                loader.forget(this);
            }
        }

        public synchronized boolean isEmpty() {
            return entries.isEmpty();
        }

        synchronized void add(RequestEntry entry) {
            // Only the first entry fixes the task's settings; later entries with other sizes or
            // cache flags get the result made with the first one's.
            if (firstRequest == null) {
                firstRequest = entry.request;
                url = entry.request.getUrl();
            }
            entries.add(entry);
        }

        synchronized RequestEntry remove(PhotoRequest request, DownloadListener2 listener) {
            for (RequestEntry entry : entries) {
                // Matches by identity; a null listener matches an entry of this request with any
                // listener, and the method returns right after the removal, so the loop never
                // continues over the changed list.
                if (entry.request == request && (listener == null || entry.listener == listener)) {
                    entries.remove(entry);
                    return entry;
                }
            }
            return null;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            // After setUrl, getUrl can differ from getOriginalUrl, which always reads the first
            // request.
            this.url = url;
        }

        public String getOriginalUrl() {
            return firstRequest.getUrl();
        }

        /**
         * No backup hosts are configured, so there is no other URL to try.
         */
        public String nextBackupUrl() {
            return null;
        }

        /**
         * False for a preload, which only brings the file into the disk cache.
         */
        public boolean isDecoded() {
            return decoded;
        }

        public boolean isMonitorEnabled() {
            return ImageManager.getInstance().debugMode;
        }

        public boolean isDiskCacheEnabled() {
            return firstRequest.isDiskCache();
        }

        public CacheBucket getCacheType() {
            return firstRequest.getBucket();
        }

        public String getCacheKey() {
            return firstRequest.getUrl();
        }

        public long getExpireTime() {
            return firstRequest.getExpireTime();
        }

        /**
         * The result type: 1 and 2 bytes, 3 the file path, anything else a bitmap.
         */
        public int getRequestType() {
            // A preload always gets RESULT_FILE_PATH, whatever mode its request asks for.
            return decoded ? firstRequest.getMode() : DownloadResult.RESULT_FILE_PATH;
        }

        public int getDecodeWidth() {
            return firstRequest.getWidth();
        }

        public int getDecodeHeight() {
            return firstRequest.getHeight();
        }

        public Bitmap.Config getDecodeConfig() {
            return Bitmap.Config.ARGB_8888;
        }

        PhotoRequest getFirstRequest() {
            return firstRequest;
        }
    }

    private static RequestEntry currentOf(Iterator<? extends RequestEntry> iterator) {
        // Throws ClassCastException for any iterator not made by requestIterator.
        return ((EntryIterator) iterator).current;
    }

    /**
     * A runnable working on one task; createTime is when it was made, for the pending-time metric.
     */
    public abstract static class TaskRunnable<R extends PhotoRequest, T extends ImageRequestTask> implements Runnable {
        protected final T imageTask;
        protected final long createTime;

        public TaskRunnable(T imageTask) {
            this.imageTask = imageTask;
            // Uses elapsedRealtime, so the pending time is unaffected by changes to the wall
            // clock.
            this.createTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void run() {
            // Names the worker thread after the task's URL; subclass runnables call super.run()
            // before their work.
            Thread.currentThread().setName("image-" + imageTask.getUrl());
        }
    }

    public abstract ImageRequestTask createTask();

    protected abstract void startTask(ImageRequestTask task);

    protected abstract void cancelTask(ImageRequestTask task);

    /**
     * Gets the result of the request on the calling thread.
     */
    protected abstract DownloadResult requestPhoto(PhotoRequest request);

    public void loadPhoto(PhotoRequest request, DownloadListener2 listener) {
        enqueue(request, listener, true);
    }

    /**
     * Brings the image into the disk cache without decoding it; the result holds the file path.
     */
    public void preload(PhotoRequest request, DownloadListener2 listener) {
        enqueue(request, listener, false);
    }

    private void enqueue(PhotoRequest request, DownloadListener2 listener, boolean decoded) {
        // Preloads skip the memory caches, which never hold file-path results.
        DownloadResult cached = decoded ? fromMemory(request) : null;
        RequestEntry<PhotoRequest> entry = new RequestEntry<PhotoRequest>(request, listener);
        if (cached != null) {
            entry.result = cached;
            // A memory hit is answered without a task and without a started callback; only the
            // success is posted.
            notifyRequest(NOTIFY_SUCCEED, entry);
            return;
        }
        // For base key B, mode 2 gives "B#2" and a preload gives "B#file", so a decode and a
        // preload of one image never share a task.
        String key = request.getBaseKey() + "#" + (decoded ? request.getMode() : "file");
        ImageRequestTask task;
        boolean created = false;
        synchronized (tasks) {
            task = tasks.get(key);
            // A cancelled or finished task no longer delivers to new entries, so a fresh one
            // replaces it under the same key.
            if (task == null || task.getState() == TaskState.CANCELED || task.getState() == TaskState.FINISHED) {
                task = createTask();
                task.loader = this;
                task.key = key;
                task.decoded = decoded;
                tasks.put(key, task);
                created = true;
            }
            // Adding under the map's lock means cancel, which checks emptiness under that same
            // lock, sees this entry.
            task.add(entry);
        }
        // Posted before startTask, so on the main looper the started callback runs ahead of any
        // result the task posts.
        notifyRequest(NOTIFY_STARTED, entry);
        if (created) {
            startTask(task);
        }
    }

    /**
     * Takes the request out of its task; the task is cancelled when no request is left in it.
     */
    public boolean cancel(PhotoRequest request, DownloadListener2 listener) {
        ImageRequestTask found = null;
        RequestEntry entry = null;
        synchronized (tasks) {
            for (ImageRequestTask task : tasks.values()) {
                // Searches every task and stops at the first one holding a matching entry.
                entry = task.remove(request, listener);
                if (entry != null) {
                    found = task;
                    break;
                }
            }
        }
        if (found == null) {
            return false;
        }
        notifyRequest(NOTIFY_CANCELED, entry);
        boolean empty;
        // Checking emptiness, forgetting and setting CANCELED under the map's lock means a later
        // enqueue for this key finds no task, or a CANCELED one, and starts a new task rather than
        // joining this one.
        synchronized (tasks) {
            empty = found.isEmpty();
            if (empty) {
                forget(found);
                found.setState(TaskState.CANCELED);
            }
        }
        if (empty) {
            // The subclass's cancelTask runs outside the map's lock.
            cancelTask(found);
        }
        return true;
    }

    void forget(ImageRequestTask task) {
        synchronized (tasks) {
            // Removes the key only while it still maps to this task, so a newer task under the
            // same key stays.
            if (tasks.get(task.key) == task) {
                tasks.remove(task.key);
            }
        }
    }

    public DownloadResult fetch(PhotoRequest request) {
        DownloadResult cached = fromMemory(request);
        // Runs on the calling thread: memory caches first, then the subclass, with transformResult
        // caching the fresh result.
        return cached != null ? cached : transformResult(request, requestPhoto(request));
    }

    private DownloadResult fromMemory(PhotoRequest request) {
        // A request without memory caching never reads from either cache.
        if (!request.isMemoryCache()) {
            return null;
        }
        int mode = request.getMode();
        // Byte modes come from ExtraMemoryCache, file-path mode from neither cache, and any other
        // mode from MemoryCache as a bitmap result; source 0 marks a memory hit, while BasicLoader
        // uses 1 for the disk cache and 2 for a download.
        if (mode == DownloadResult.RESULT_RAW_BYTES || mode == DownloadResult.RESULT_ENCODED_BYTES) {
            byte[] bytes = ExtraMemoryCache.getInstance().get(request.getCacheKey());
            return bytes == null ? null : new DownloadResult(true, mode).setBytes(bytes).setSource(0);
        } else if (mode != DownloadResult.RESULT_FILE_PATH) {
            Bitmap bitmap = MemoryCache.getInstance().get(request.getCacheKey());
            return bitmap == null ? null : new DownloadResult(true, DownloadResult.RESULT_BITMAP).setBitmap(bitmap).setSource(0);
        }
        return null;
    }

    protected void submit(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Turns a file into the result of the given type; a bitmap is decoded down to about width x
     * height when they are set.
     */
    protected DownloadResult decodeFile(String path, int type, String url, int width, int height, Bitmap.Config config) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            // A null path, a missing file or a directory all fail as ERROR_DECODE.
            return new DownloadResult(ERROR_DECODE);
        }
        if (type == DownloadResult.RESULT_FILE_PATH) {
            // A file-path result returns without reading the file.
            return new DownloadResult(true, type).setPath(path);
        }
        byte[] bytes;
        try {
            bytes = readFile(file);
        } catch (IOException e) {
            return new DownloadResult(ERROR_DECODE);
        }
        // A file shorter than 12 bytes is passed to ImageTypeHelper as null instead of its bytes.
        ImageTypeHelper.ImageType imageType = ImageTypeHelper.getImageType(bytes.length >= 12 ? bytes : null);
        if (type == DownloadResult.RESULT_RAW_BYTES || type == DownloadResult.RESULT_ENCODED_BYTES) {
            return new DownloadResult(true, type).setBytes(bytes).setPath(path).setImageType(imageType);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample size while halving once more still leaves both sides at least the
            // target: a 1000x800 image with a 200x200 target gives 2 (500x400), then 4 (250x200),
            // and stops before 8 (125x100), decoding about 250x200.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            return new DownloadResult(ERROR_DECODE);
        }
        DownloadResult result = new DownloadResult(true, DownloadResult.RESULT_BITMAP).setBitmap(bitmap)
                .setPath(path).setSampleSize(sampleSize).setImageType(imageType);
        if (imageType == ImageTypeHelper.ImageType.GIF) {
            // AnimatedImage.decode returns null for bytes Movie can't read, so such a GIF keeps
            // only its still bitmap.
            result.setAnimatedImage(AnimatedImage.decode(bytes));
        }
        return result;
    }

    private static byte[] readFile(File file) throws IOException {
        // The array is sized from the file length cast to int, and the loop repeats because one
        // read may return fewer bytes than asked.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * The result as the request gets it; a successful one is kept in the memory cache when the
     * request allows it.
     */
    protected DownloadResult transformResult(PhotoRequest request, DownloadResult result) {
        if (result != null && result.isSuccess() && request.isMemoryCache()) {
            // A bitmap that carries an animation stays out of MemoryCache, so a memory hit, which
            // rebuilds only a plain bitmap result, never replaces an animated one.
            if (result.getBitmap() != null && result.getAnimatedImage() == null) {
                MemoryCache.getInstance().put(request.getCacheKey(), result.getBitmap());
            } else if (result.getResultType() != DownloadResult.RESULT_FILE_PATH && result.getBytes() != null) {
                ExtraMemoryCache.getInstance().put(request.getCacheKey(), result.getBytes());
            }
        }
        return result;
    }

    /**
     * Calls the entry's listener on the main thread: 1 started, 3 succeeded, 4 failed, 5 cancelled.
     */
    protected void notifyRequest(final int type, final RequestEntry entry) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PhotoRequest request = entry.request;
                DownloadListener2 listener = entry.listener;
                switch (type) {
                    case NOTIFY_STARTED:
                        // Started and cancelled calls return here, while success and failure break
                        // out to also reach the global ImageListeners below.
                        listener.onDownloadStarted(request);
                        return;
                    case NOTIFY_SUCCEED:
                        listener.onDownloadSucceed(request, entry.result);
                        break;
                    case NOTIFY_FAILED:
                        // A failure posted without a result is reported to the listener as
                        // ERROR_DECODE.
                        listener.onDownloadFailed(request, entry.result != null ? entry.result : new DownloadResult(ERROR_DECODE));
                        break;
                    case NOTIFY_CANCELED:
                        listener.onDownloadCanceled(request);
                        return;
                    default:
                        return;
                }
                // Iterates over a copy, so a listener that registers or unregisters listeners
                // during its call doesn't disturb the loop.
                for (ImageListener l : new ArrayList<ImageListener>(ImageManager.getListeners())) {
                    l.onRequestFinished(request, entry.result);
                }
            }
        });
    }

    /**
     * Calls the entry's listener on the main thread with the bundle's "count" of "total" bytes.
     */
    protected void notifyProgress(int type, final Bundle bundle, final RequestEntry entry) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the "count" and "total" ints the downloader's progress callback put into
                // the bundle.
                entry.listener.onDownloadProgress(entry.request, bundle.getInt("count"), bundle.getInt("total"));
            }
        });
    }

    protected void reportFailure(int errorCode, String url) {
        // Reports the error code and URL under the "imageloadfailed" name with zero byte counts
        // and time.
        UploadStatistics.uploadWithExtra("imageloadfailed", errorCode, 0, 0, 0, url);
    }

    protected void monitor(String name, int code, int requestBytes, int responseBytes, int time) {
        UploadStatistics.upload(name, code, requestBytes, responseBytes, time);
    }

    /**
     * Iterates over a copy of a task's entries and remembers the one it stands on, so that
     * ImageRequestTask.removeRequest knows which to drop.
     */
    static class EntryIterator<R extends PhotoRequest> implements Iterator<RequestEntry<R>> {
        private final Iterator<RequestEntry<R>> inner;
        RequestEntry<R> current;

        EntryIterator(Iterator<RequestEntry<R>> inner) {
            this.inner = inner;
        }

        @Override
        public boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public RequestEntry<R> next() {
            current = inner.next();
            return current;
        }

        @Override
        public void remove() {
            // Entries are dropped through ImageRequestTask.removeRequest instead, which also
            // forgets an emptied task.
            throw new UnsupportedOperationException();
        }
    }
}
