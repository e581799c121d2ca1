package com.dianping.base.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    // DP-12
    @Test
    public void theLoadingOverlayFollowsTheImageAndATapClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout loading = new LoadingLayout(activity);
        activity.setContentView(loading);
        loading.showLoadingImage(true, false, true);
        loading.onLoadingStarted();
        assertEquals(View.VISIBLE, loading.loadingImage.getVisibility());
        loading.onProgress(50, 100);
        assertEquals(5000, loading.progressDrawable.getLevel());
        loading.onLoadingFinished();
        assertEquals(View.GONE, loading.loadingImage.getVisibility());

        loading.onClick(loading.getImageView());
        assertTrue(activity.isFinishing());
    }
}
