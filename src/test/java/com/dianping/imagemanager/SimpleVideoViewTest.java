/*
 * Tests the simple video view. A remote clip from a local MediaServer plays through the video
 * cache's loopback proxy, is driven from its control panel, and pauses and resumes with its
 * screen's lifecycle. setUp serves a 4096-byte clip and puts a fresh view into a new activity.
 * tearDown releases the video cache and stops the server. startPlaying registers the proxied URL
 * with ShadowMediaPlayer, starts playback and hands the view a surface by calling the texture
 * listener.
 */
package com.dianping.imagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.imagemanager.env.VideoCacheManager;
import com.dianping.imagemanager.video.PreferenceStore;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleVideoViewTest {
    private MediaServer server;
    private Activity activity;
    private DPSimpleVideoView view;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer().start();
        server.put("/v/clip.mp4", "video/mp4", new byte[4096]);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DPSimpleVideoView(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        // The video cache is released after each test, before the server behind it is stopped.
        VideoCacheManager.getInstance().releaseVideoCache();
        server.stop();
    }

    private static TextureView textureOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextureView) {
                return (TextureView) child;
            }
        }
        return null;
    }

    /** The player goes to the cache proxy; the device's surface is handed over as a screen would. */
    private void startPlaying(String url) {
        // The player is expected to receive the proxy URL rather than the original, so the
        // shadow's MediaInfo is registered under the proxied address; the check confirms it is on
        // the loopback interface.
        String proxied = VideoCacheManager.getInstance().getVideoCache().getProxyUrl(url);
        assertTrue(proxied.startsWith("http://127.0.0.1:"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxied), new ShadowMediaPlayer.MediaInfo(8000, 0));
        view.setVideo(url);
        view.start();
        // Robolectric draws nothing, so the surface is handed over by calling the listener
        // directly.
        textureOf(view.getVideoPlayer()).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // Idling the main looper lets callbacks posted by start and by the surface run.
        ShadowLooper.idleMainLooper();
    }

    // MEDIA-5: a remote video plays through the cache proxy under its panel, pauses from the panel, keeps its position by key and resumes on a second tap
    @Test
    public void panelDrivesThePlayer() {
        // Positions are kept in memory under the key feed, per video URL, as read back below.
        view.setProgressKey(PreferenceStore.MODE_MEMORY, "feed");
        startPlaying(server.url("/v/clip.mp4"));
        assertTrue(view.isPlaying());
        SimpleControlPanel panel = view.getControlPanel();
        assertEquals(SimpleControlPanel.PanelStatus.PLAYING_LIGHT, panel.getPanelStatus());

        // Seeking to 3000 ms and then pausing should store a position in [3000, 4000), allowing
        // for playback between seek and pause.
        view.seekTo(3000);
        ShadowLooper.idleMainLooper();
        // The first tap on the play control pauses and the second resumes.
        panel.findViewById(R.id.videoplayer_play_control).performClick();
        assertFalse(view.isPlaying());
        assertEquals(SimpleControlPanel.PanelStatus.PAUSED, panel.getPanelStatus());
        int saved = PreferenceStore.getInstance().getInt(PreferenceStore.MODE_MEMORY, "feed", server.url("/v/clip.mp4"));
        assertTrue(saved >= 3000 && saved < 4000);
        panel.findViewById(R.id.videoplayer_play_control).performClick();
        assertTrue(view.isPlaying());

        panel.findViewById(R.id.videoplayer_fullscreen).performClick();
        assertTrue(view.isFullscreenEnabled());
        // Full screen is expected to request landscape orientation from the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        panel.findViewById(R.id.videoplayer_volume).performClick();
        assertTrue(view.isMuted());
    }

    // MEDIA-5: a video paused by its screen going to the background plays on return; one paused by the caller stays paused
    @Test
    public void returnFromBackgroundKeepsTheCallersPause() {
        startPlaying(server.url("/v/clip.mp4"));
        // A pause caused by onPause is undone by onResume, because the caller did not ask for it.
        view.onPause();
        assertFalse(view.isPlaying());
        view.onResume();
        assertTrue(view.isPlaying());

        // After the caller's own pause, going to the background and back must leave the video
        // paused.
        view.pause();
        view.onPause();
        view.onResume();
        assertFalse(view.isPlaying());
    }

    @Test
    public void turningCaptureOffWhileTheLastFrameIsPendingIsHarmless() throws Exception {
        view.setShowCaptureEnabled(true);
        startPlaying(server.url("/v/clip.mp4"));
        view.onPause();
        view.setShowCaptureEnabled(false);
        Handler capture = view.captureHandler;
        // Waits up to 5 seconds for message 1 to be queued on the capture handler after capture is
        // turned off, then idles the main looper so it runs; the test passes if that does not
        // throw.
        long deadline = System.currentTimeMillis() + 5000;
        while (!capture.hasMessages(1) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(capture.hasMessages(1));
        ShadowLooper.idleMainLooper();
    }
}
