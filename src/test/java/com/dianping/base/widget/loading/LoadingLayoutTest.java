/*
 * Exercises LoadingLayout on a plain activity: the loading image's visibility, the progress
 * drawable's level, finishing the activity on a tap of the image, and pausing or playing its video
 * view. The video tests register media info with Robolectric's media player shadow first, so the
 * player can prepare the local path in both of them.
 */
package com.dianping.base.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dianping.imagemanager.DPNetworkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    // DP-12
    @Test
    public void theLoadingOverlayFollowsTheImageAndATapClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout loading = new LoadingLayout(activity);
        activity.setContentView(loading);
        // The layout is attached to the activity before loading starts, and the image overlay is
        // turned on through these flags.
        loading.showLoadingImage(true, false, true);
        loading.onLoadingStarted();
        assertEquals(View.VISIBLE, loading.loadingImage.getVisibility());
        loading.onProgress(50, 100);
        // 50 of 100 maps onto Drawable's 0 to 10000 level range: 50 / 100 × 10000 = 5000.
        assertEquals(5000, loading.progressDrawable.getLevel());
        loading.onLoadingFinished();
        // Finishing the load hides the loading image again.
        assertEquals(View.GONE, loading.loadingImage.getVisibility());

        // A tap on the image view finishes the host activity.
        loading.onClick(loading.getImageView());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseVideoPausesAPlayingVideo() {
        // Gives the shadow media player an 8000 ms duration and no preparation delay for this
        // path, so the video prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/shop.mp4"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout loading = new LoadingLayout(activity);
        activity.setContentView(loading);
        // The two video tests differ only in the second-to-last flag: true here starts playing on
        // show, false leaves the video waiting.
        loading.showLoading(false, false, false, "/sdcard/shop.mp4", null, true, activity);
        assertEquals(DPNetworkVideoView.LoadState.PLAYING, loading.getVideoView().getLoadState());

        loading.pauseVideo();
        // Pausing returns the video to WAIT_FOR_PLAY rather than to an idle or stopped state.
        assertEquals(DPNetworkVideoView.LoadState.WAIT_FOR_PLAY, loading.getVideoView().getLoadState());
    }

    @Test
    public void playVideoMutedPlaysAWaitingVideo() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/shop.mp4"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout loading = new LoadingLayout(activity);
        activity.setContentView(loading);
        loading.showLoading(false, false, false, "/sdcard/shop.mp4", null, false, activity);
        assertEquals(DPNetworkVideoView.LoadState.WAIT_FOR_PLAY, loading.getVideoView().getLoadState());

        loading.playVideoMuted();
        // Playing muted moves a waiting video on to PLAYING.
        assertEquals(DPNetworkVideoView.LoadState.PLAYING, loading.getVideoView().getLoadState());
    }
}
