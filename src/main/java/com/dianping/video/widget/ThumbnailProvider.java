/*
 * Loads frames of one video on a single background thread and hands them back through a cache and
 * a main-thread callback. getThumbnail answers at once from the LRU cache and, on a miss, queues
 * fetch for that index. fetch opens the MediaMetadataRetriever on first use, grabs the frame
 * nearest a sync point at index × intervalMs, scales it to the target height and caches it.
 * release, holding the same lock as fetch, shuts the executor down and frees the retriever; any
 * fetch that starts after it returns at once.
 */
package com.dianping.video.widget;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.dianping.video.util.VideoUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The frames of a video every intervalMs milliseconds, scaled to a height, fetched in the
 * background; the listener hears of each one on the main thread.
 */
public class ThumbnailProvider {

    public interface ThumbnailListener {
        void onFetchThumbnailComplete(int index, Bitmap bitmap);
    }

    private final String videoPath;
    private final long intervalMs;
    private final int height;
    /**
     * Keeps at most 64 frames, counted as entries, so older indexes are dropped and fetched again
     * when asked for.
     */
    private final LruCache<Integer, Bitmap> thumbnails = new LruCache<Integer, Bitmap>(64);
    /**
     * A single thread, so fetches run one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThumbnailListener listener;
    private MediaMetadataRetriever retriever;

    public ThumbnailProvider(String videoPath, long intervalMs, int height) {
        this.videoPath = videoPath;
        this.intervalMs = intervalMs;
        this.height = height;
    }

    public void setThumbnailListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    /**
     * The frame of the index when it is ready; null while it is fetched.
     */
    public Bitmap getThumbnail(final int index) {
        // Two calls for the same uncached index both queue a task; the second fetch finds the
        // cached frame and returns.
        Bitmap bitmap = thumbnails.get(index);
        if (bitmap == null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetch(index);
                }
            });
        }
        return bitmap;
    }

    /**
     * Synchronized so release cannot free the retriever while a frame is being read, and so the
     * shutdown check below sees a release that has already finished.
     */
    private synchronized void fetch(final int index) {
        if (executor.isShutdown() || thumbnails.get(index) != null) {
            return;
        }
        // The retriever is opened lazily on the worker thread, so creating the provider does not
        // touch the file.
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
        }
        // Milliseconds are turned into the microseconds getFrameAtTime takes; the long intervalMs
        // keeps the product from overflowing an int. Index 3 with intervalMs 2000 asks for
        // 6,000,000 µs, which is 6 s.
        Bitmap frame = retriever.getFrameAtTime(index * intervalMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        // No frame is cached, so a later getThumbnail for this index queues another try.
        if (frame == null) {
            return;
        }
        // Width keeps the aspect ratio: a 1280×720 frame at height 180 becomes 1280 × 180 / 720 =
        // 320 wide. The floor of 1 covers very narrow frames, and a frame already at the height is
        // kept as is.
        final Bitmap scaled = frame.getHeight() > 0 && frame.getHeight() != height
                ? Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() * height / frame.getHeight()), height, true) : frame;
        thumbnails.put(index, scaled);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs on the main thread, so a callback
                // that runs after release has cleared it is dropped.
                if (listener != null) {
                    listener.onFetchThumbnailComplete(index, scaled);
                }
            }
        });
    }

    public synchronized void release() {
        listener = null;
        executor.shutdownNow();
        if (retriever != null) {
            VideoUtils.release(retriever);
        }
    }
}
