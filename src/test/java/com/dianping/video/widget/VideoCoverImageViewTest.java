/*
 * Checks how VideoCoverImageView fills itself from a shared LruCache keyed by "<path>#<id>". On a
 * miss it loads a frame from the metadata shadow in the background, shows it and stores it, so a
 * second view of the same video shows the cached bitmap at once. Setting a new path under the same
 * id swaps to that path's cached cover. Both tests supply the cache through setCacheManager.
 */
package com.dianping.video.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoCoverImageViewTest {

    /**
     * Returns the bitmap currently shown, or null while the view holds no bitmap drawable.
     */
    private static Bitmap shown(VideoCoverImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    // MEDIA-8: a cover is a frame of the video fetched in the background, kept in the shared cache for the next view of the same video
    @Test
    public void coverIsFetchedOnceAndServedFromTheCache() throws Exception {
        String clip = "/sdcard/cover.mp4";
        // the shadow's getFrameAtTime() looks up the frame at 1 us
        ShadowMediaMetadataRetriever.addFrame(clip, 1L, Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout host = new LinearLayout(activity);
        activity.setContentView(host);
        // LruCache counts each entry as size one by default, so this cache holds up to four
        // covers.
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4);

        VideoCoverImageView first = new VideoCoverImageView(activity);
        first.setCacheManager(cache);
        host.addView(first);
        // setVideoPath stores its cover under id 0, so the key is clip + "#0".
        first.setVideoPath(clip);
        long deadline = System.currentTimeMillis() + 5000;
        // The frame is loaded off the main thread, so the loop sleeps and drains the main looper
        // until the result is posted, giving up after five seconds.
        while (shown(first) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(shown(first));
        assertSame(shown(first), cache.get(clip + "#0"));

        VideoCoverImageView second = new VideoCoverImageView(activity);
        second.setCacheManager(cache);
        host.addView(second);
        // No looper idling follows, so the second view must show the cached bitmap synchronously
        // inside setVideoPath.
        second.setVideoPath(clip);
        assertSame(cache.get(clip + "#0"), shown(second));
    }

    // MEDIA-8: a view given another video under the same id shows that video's cover
    @Test
    public void newPathWithTheSameIdShowsItsCover() {
        Bitmap first = Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888);
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4);
        cache.put("/sdcard/first.mp4#5", first);
        cache.put("/sdcard/second.mp4#5", second);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCoverImageView view = new VideoCoverImageView(activity);
        view.setCacheManager(cache);
        activity.setContentView(view);

        // Both covers are already cached, so each setVideo shows its bitmap without a background
        // load. The second call must still switch covers even though the id is still 5.
        view.setVideo(5, "/sdcard/first.mp4");
        assertSame(first, shown(view));
        view.setVideo(5, "/sdcard/second.mp4");
        assertSame(second, shown(view));
    }
}
