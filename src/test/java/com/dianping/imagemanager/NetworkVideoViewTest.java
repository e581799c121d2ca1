/*
 * Tests the network video view under Robolectric's ShadowMediaPlayer. A video served by a local
 * MediaServer is downloaded and auto-played. After reset, its play is reported to a local
 * MerchantServer through the view's static mapi service. Other cases check that auto-play off
 * stops at WAIT_FOR_PLAY and that setVideoSize sets the laid-out size of the player child. Waits
 * idle the main looper in 10 ms steps against a 10 second deadline.
 */
package com.dianping.imagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.imagemanager.utils.upload.ProxiedMapiService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import standin.media.MediaServer;
import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkVideoViewTest {

    /**
     * Searches direct children only; returns the first TextureView or null.
     */
    private static TextureView textureOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextureView) {
                return (TextureView) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Polls the load state; on timeout the assertEquals reports the state actually reached.
     */
    private static void waitFor(DPNetworkVideoView view, DPNetworkVideoView.LoadState state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getLoadState() != state && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(state, view.getLoadState());
    }

    // MEDIA-6: a network video is looked up in the cache, downloaded, played, and its play time reported
    @Test
    public void videoDownloadsPlaysAndReportsItsPlay() throws Exception {
        MediaServer media = new MediaServer().start();
        // Serves 3000 zero bytes; the shadow player never decodes them and plays the MediaInfo
        // below instead.
        media.put("/v/shop.mp4", "video/mp4", new byte[3000]);
        MerchantServer merchant = new MerchantServer().start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static mapiService is pointed at the merchant server's port, taken from its base
        // URL, so the play report lands there.
        DPNetworkVideoView.mapiService = new ProxiedMapiService(activity, URI.create(merchant.baseUrl()).getPort());
        // Every data source gets an 8000 ms video with no preparation delay.
        final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(8000, 0);
        // Schedules the rendering-start info 50 ms into playback.
        info.scheduleInfoAtOffset(50, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return info;
            }
        });

        DPNetworkVideoView view = new DPNetworkVideoView(activity);
        activity.setContentView(view);
        view.setStrategy(DPNetworkVideoView.Strategy.DOWNLOAD_IMEDIATELY_AND_AUTOPLAY);
        view.setVideo(media.url("/v/shop.mp4"), null, "v-7");
        waitFor(view, DPNetworkVideoView.LoadState.PLAYING);
        ViewGroup player = (ViewGroup) view.getChildAt(0);
        // Robolectric has no real surface, so the texture listener is called by hand with a
        // 320x180 surface, as a screen would.
        textureOf(player).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // the first frame is drawn 50 ms in
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(20);

        // reset is expected to end playback and send the play report checked below.
        view.reset();
        JsonObject play = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (play == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            // Reads data() inside a block synchronized on it, so the has check and the read see
            // one consistent state.
            synchronized (merchant.data()) {
                if (merchant.data().has("videoPlays")) {
                    play = merchant.data().getAsJsonArray("videoPlays").get(0).getAsJsonObject();
                }
            }
        }
        media.stop();
        merchant.stop();
        assertEquals("v-7", play.get("videoid").getAsString());
        // Only a positive duration is required, as the exact value depends on timing.
        assertTrue(play.get("duration").getAsInt() >= 1);
    }

    @Test
    public void videoWithAutoPlayOffWaitsToBeStarted() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/shop.mp4"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPNetworkVideoView view = new DPNetworkVideoView(activity);
        activity.setContentView(view);
        view.setStrategy(DPNetworkVideoView.Strategy.DOWNLOAD_IMEDIATELY_AND_AUTOPLAY);
        view.setAutoPlay(false);
        view.setVideo("/sdcard/shop.mp4", null);
        // The state is asserted at once, with no polling for a download.
        assertEquals(DPNetworkVideoView.LoadState.WAIT_FOR_PLAY, view.getLoadState());

        view.setAutoPlay(true);
        // Setting the same video again with auto-play on is expected to go straight to PLAYING.
        view.setVideo("/sdcard/shop.mp4", null);
        assertEquals(DPNetworkVideoView.LoadState.PLAYING, view.getLoadState());
    }

    // MEDIA-6: the size given to setVideoSize is the size the video is laid out at
    @Test
    public void videoTakesTheSizeItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPNetworkVideoView view = new DPNetworkVideoView(activity);
        view.setVideoSize(320, 180);
        // The exact 800x600 measure and layout give the view more room than asked, so the child's
        // 320x180 can only come from setVideoSize.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        assertEquals(320, view.getChildAt(0).getWidth());
        assertEquals(180, view.getChildAt(0).getHeight());
    }
}
