/*
 * Serves images by URL: execSync looks in the memory cache for the request's type, and on a miss
 * that isn't cache-only downloads the bytes, decodes them to a Bitmap, reports the timing to the
 * monitor and caches the bitmap. exec runs the same execSync on a fixed thread pool and posts the
 * outcome to the main thread, choosing onRequestFailed whenever the response carries an error.
 * Each type's LruCache is made on first use with the default limit unless setLimit created it
 * earlier, and access to the cache map goes through synchronized methods.
 */
package com.dianping.dataservice.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.image.DPRestfulImageService;
import com.dianping.dataservice.image.request.DownloadImageRequest;
import com.dianping.monitor.MonitorService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image service: downloads through NVNetwork and keeps decoded bitmaps in one memory cache per
 * request type, each holding at most its limit of images.
 */
public class ImageCache implements DPRestfulImageService {

    /**
     * Entries per type cache; the LruCache is given no sizeOf, so it counts bitmaps, not bytes.
     */
    private static final int DEFAULT_LIMIT = 40;

    private final NVNetworkService network;
    private final MonitorService monitor;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<LruCache<String, Bitmap>> caches = new SparseArray<LruCache<String, Bitmap>>();

    public ImageCache(Context context, int threads, MonitorService monitor) {
        this.network = new NVNetworkService(context);
        this.monitor = monitor;
        this.executor = Executors.newFixedThreadPool(threads);
    }

    /**
     * The most images the cache of this type keeps.
     */
    public synchronized void setLimit(int type, int limit) {
        LruCache<String, Bitmap> cache = caches.get(type);
        if (cache == null) {
            // A limit set before the first request of that type takes the place of the default of
            // 40.
            caches.put(type, new LruCache<String, Bitmap>(limit));
        } else {
            // Shrinking evicts the least recently used bitmaps at once; for example a type holding
            // 40 images resized to 10 keeps only the 10 most recently used.
            cache.resize(limit);
        }
    }

    public synchronized SparseArray<LruCache<String, Bitmap>> getCache() {
        return caches;
    }

    private synchronized LruCache<String, Bitmap> cacheOf(int type) {
        // The synchronized lock is reentrant, so calling setLimit from here under the same lock
        // does not block.
        if (caches.get(type) == null) {
            setLimit(type, DEFAULT_LIMIT);
        }
        return caches.get(type);
    }

    @Override
    public HttpResponse execSync(DownloadImageRequest request) {
        Bitmap cached = cacheOf(request.type()).get(request.url());
        // A hit returns at once even for a request that isn't cache-only; a cache-only miss never
        // reaches the network.
        if (cached != null || request.cacheOnly()) {
            // Status 0 marks an answer from memory; a miss becomes a "not cached" error, so exec
            // reports it as a failure.
            return new BasicHttpResponse(0, cached, null, cached == null ? "not cached" : null);
        }
        long start = System.currentTimeMillis();
        Response resp = network.execSync(new Request.Builder().url(request.url()).build());
        // decodeByteArray yields null for bytes that aren't an image, which the check below turns
        // into an error.
        Bitmap bitmap = resp.result() == null ? null : BitmapFactory.decodeByteArray(resp.result(), 0, resp.result().length);
        // Logged for every network attempt, failed or not; the body size is 0 when there is no
        // body.
        monitor.pv4(start, "image", 0, 0, resp.statusCode(), 0, resp.result() == null ? 0 : resp.result().length,
                (int) (System.currentTimeMillis() - start), null, null);
        if (bitmap == null) {
            // The transport error takes precedence; otherwise a body that didn't decode is
            // reported as "not an image".
            return new BasicHttpResponse(resp.statusCode(), null, null, resp.error() != null ? resp.error() : "not an image");
        }
        // Only decoded bitmaps are cached, so a failed download is tried again on the next
        // request.
        cacheOf(request.type()).put(request.url(), bitmap);
        return new BasicHttpResponse(resp.statusCode(), bitmap, null, null);
    }

    @Override
    public void exec(final DownloadImageRequest request, final RequestListener<DownloadImageRequest, HttpResponse> listener) {
        // No deduplication: two exec calls for the same URL that run together both download, since
        // neither finds the other's bitmap in the cache yet.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = execSync(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.error() == null) {
                            listener.onRequestFinish(request, response);
                        } else {
                            listener.onRequestFailed(request, response);
                        }
                    }
                });
            }
        });
    }
}
