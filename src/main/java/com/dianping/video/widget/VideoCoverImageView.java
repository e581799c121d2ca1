/*
 * Shows a thumbnail for a video given by a MediaStore id, a file path or both. Setting a new video
 * clears the image and, while attached, loadCover takes the bitmap from an optional shared
 * LruCache or starts a CoverFetchThread, which tries the MediaStore thumbnail and then a frame
 * decoded from the file. The worker caches any result and posts it to the UI thread only if the
 * view's path and id still build the same key. pendingFetches holds keys being fetched so
 * reattaching does not start a duplicate.
 */
package com.dianping.video.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dianping.codelog.CodeLog;
import com.dianping.video.R;
import com.dianping.video.util.VideoUtils;

import java.util.concurrent.ConcurrentSkipListSet;

public class VideoCoverImageView extends ImageView {

    final String logTag = "VideoCoverImageView@" + hashCode();

    /**
     * Volatile because the fetch thread reads them to drop results for a video that is no longer
     * shown.
     */
    volatile String videoPath = null;
    volatile int videoId = 0;
    /**
     * Keys are added on the UI thread in loadCover and removed by the worker, hence a concurrent
     * set.
     */
    final ConcurrentSkipListSet<String> pendingFetches = new ConcurrentSkipListSet<String>();

    volatile boolean isAttached = false;

    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Shown when no cover can be obtained; 0 means none, read from the defaultcover attribute.
     */
    private int defaultCoverResId = 0;

    public VideoCoverImageView(Context context) {
        super(context);
    }

    public VideoCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VideoCoverImageView);
        if (ta != null) {
            defaultCoverResId = ta.getResourceId(R.styleable.VideoCoverImageView_defaultcover, 0);
            ta.recycle();
        }
    }

    public void setCacheManager(LruCache<String, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void setVideoPath(String videoPath) {
        Log.d(logTag, "setVideoPath video path=" + videoPath + " is attached=" + isAttached);
        // Null or an unchanged path is ignored; resetVideo also clears the id, so this path
        // replaces any id set before.
        if (videoPath != null && !videoPath.equals(this.videoPath)) {

            resetVideo();
            this.videoPath = videoPath;

            if (isAttached) {
                loadCover();
            }
        }
    }

    public void setVideoId(int videoId) {
        Log.d(logTag, "setVideoId video id=" + videoId + " is attached=" + isAttached);
        // A zero or unchanged id is ignored; resetVideo also drops the current path.
        if (videoId != 0 && videoId != this.videoId) {

            resetVideo();
            this.videoId = videoId;

            if (isAttached) {
                loadCover();
            }
        }
    }

    public void setVideo(int videoId, String videoPath) {
        Log.d(logTag, "setVideoId video id=" + videoId + "video path=" + videoPath + " is attached=" + isAttached);
        // Compares combined keys, so the same pair again does nothing; a zero id is ignored even
        // when a path is given.
        if (videoId != 0 && !buildCacheKey(videoPath, videoId).equals(buildCacheKey(this.videoPath, this.videoId))) {

            resetVideo();
            this.videoId = videoId;
            this.videoPath = videoPath;

            if (isAttached) {
                loadCover();
            }
        }
    }

    private void resetVideo() {
        this.videoPath = null;
        this.videoId = 0;
        // Clears the previous video's cover while the new one loads.
        this.setImageBitmap(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(logTag, "onAttachedToWindow");
        // A cover that finished while detached was not applied, so attaching loads again, from the
        // cache when one is set.
        isAttached = true;
        // skip loading when a fetch for the same video is already running
        if (!pendingFetches.contains(buildCacheKey(videoPath, videoId))) {
            loadCover();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(logTag, "onDetachedFromWindow");
        // Running fetches continue; their result is still cached but not shown.
        isAttached = false;
    }

    private void loadCover() {
        Log.d(logTag, "fetchVideoCover video path=" + videoPath + " video id=" + videoId);
        // With neither id nor path there is nothing to load and the image stays empty.
        if (videoPath != null || videoId != 0) {

            // first check cache
            if (bitmapCache != null) {
                Bitmap cover = bitmapCache.get(buildCacheKey(videoPath, videoId));
                if (cover != null) {
                    setImageBitmap(cover);
                    return;
                }
            }

            // then fetch it in a background thread
            pendingFetches.add(buildCacheKey(videoPath, videoId));
            CoverFetchThread x = new CoverFetchThread(videoPath, videoId);
            x.start();
        }
    }

    private class CoverFetchThread extends Thread {

        /**
         * Snapshot taken at start, so later setter calls do not change which video is fetched.
         */
        private String videoPath;
        private int videoId;

        public CoverFetchThread(String videoPath, int videoId) {
            this.videoPath = videoPath;
            this.videoId = videoId;
        }

        @Override
        public void run() {
            Log.d(logTag, "start to fetch video cover. video path=" + videoPath + " video id=" + videoId);

            Bitmap cover = null;
            // fetch from content resolver if exists
            if (videoId != 0) {
                ContentResolver cr = getContext().getContentResolver();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    cover = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, opt);
                } catch (Exception e) {
                    e.printStackTrace();
                    CodeLog.logWarning(VideoCoverImageView.class, "VideoCoverImageView", "fail to get thumbnail for file:" + videoPath + " videoId:" + videoId + android.util.Log.getStackTraceString(e));
                }
            }

            // fetch from video path if no thumbnail was found
            if (cover == null && videoPath != null) {
                // Reached when the id is 0, MediaStore has no thumbnail, or the lookup threw.
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    cover = retriever.getFrameAtTime();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (retriever != null) {
                        VideoUtils.release(retriever);
                    }
                }
            }

            // post in main thread
            if (cover != null) {
                // save to cache
                if (bitmapCache != null) {
                    // Cached even if the view has moved on, so a later request for this video hits
                    // the cache.
                    bitmapCache.put(buildCacheKey(videoPath, videoId), cover);
                }
                // setImage if condition match
                if (buildCacheKey(videoPath, videoId).equals(buildCacheKey(VideoCoverImageView.this.videoPath, VideoCoverImageView.this.videoId))) {
                    if (isAttached) {
                        final Bitmap coverActual = cover;
                        VideoCoverImageView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (buildCacheKey(videoPath, videoId).equals(buildCacheKey(VideoCoverImageView.this.videoPath, VideoCoverImageView.this.videoId))) {
                                    setImageBitmap(coverActual);
                                }
                            }
                        });
                    } else {
                        Log.d(logTag, "no longer attached");
                    }
                } else {
                    Log.d(logTag, "video id or video path is changed");
                }
            } else {
                // no cover found, set default resource
                if (defaultCoverResId != 0) {
                    // Posted without an attach check, guarded only by the key match.
                    VideoCoverImageView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (buildCacheKey(videoPath, videoId).equals(buildCacheKey(VideoCoverImageView.this.videoPath, VideoCoverImageView.this.videoId))) {
                                VideoCoverImageView.this.setImageResource(defaultCoverResId);
                            }
                        }
                    });
                }
                Log.w(logTag, "fail to get video cover. video path=" + videoPath + " video id=" + videoId);
            }
            // Removed on success and failure alike, so a later attach may fetch again.
            pendingFetches.remove(buildCacheKey(videoPath, videoId));
            Log.d(logTag, "finish fetching video cover. video path=" + videoPath + " video id=" + videoId);
        }
    }

    /**
     * Concatenation turns a null path into "null": (null, 42) gives "null#42", ("/a.mp4", 0) gives
     * "/a.mp4#0".
     */
    private static String buildCacheKey(String videoPath, int videoId) {
        return videoPath + "#" + videoId;
    }
}
