/*
 * Abstract base for pull-to-refresh header views. Label, color, image and visibility setters do
 * nothing by default, and subclasses override the ones their layout uses. Subclasses must
 * implement the abstract callbacks for each pull stage. startLoading plays a non-looping frame
 * animation on a given ImageView and reports its end through a callback. stopLoading halts the
 * most recent playback.
 */
package com.dianping.shield.component.widgets.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dianping.shield.component.utils.FrameAnimator;

public abstract class GCLoadingView extends LinearLayout {
    public GCLoadingView(Context context) {
        super(context);
    }

    public GCLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These empty bodies let a subclass ignore any setting it has no widget for.
     */
    public void setPullLabel(String pullLabel) {};

    public void setRefreshingLabel(String refreshingLabel){};

    public void setReleaseLabel(String releaseLabel){};

    public void setTextColor(ColorStateList color){};

    public void setSubTextColor(ColorStateList color){};

    public void setTextColor(int color){};

    public void setSubTextColor(int color){};

    public void setSubHeaderText(CharSequence label){};

    public void setHeaderTextVisibility(int visible){};

    public void setPullImageDrawable(Drawable imageDrawable){};

    public void setPullImageVisibility(int pullImageVisibility){};

    public void setLoadingDrawable(Drawable drawable){};

    public void setLoadingVisibility(int loadingVisibility){};

    public void setLoadingEnabled(boolean loadingEnabled){};

    public abstract void setFrameImageBackground(Drawable imageDrawable);

    public abstract void setFrameImageVisibility(int frameImageVisibility);

        public abstract void onRefresh();

    public abstract void onPull(float scale);

    public abstract void onRelease();

    public abstract void onRefreshing();

    public abstract void onComplete();

    private FrameAnimator loader;

    private FrameAnimator.AnimationPlayer loaderHandle;

    /**
     * Plays the frames for id on imageView once; callback may be null.
     */
    public void startLoading(final ImageView imageView, final int id, final LoadingCallback callback) {
        if (loader == null) {
            // The animator is built once, on the first call, so only that call's id is used; later
            // calls reuse it.
            loader = new FrameAnimator(getContext(), id, 58);
            loader.setLoop(false);
        }
        // Each call creates a new player and replaces loaderHandle, so stopLoading reaches only
        // the latest playback.
        loaderHandle = loader.createPlayer(imageView);
        loaderHandle.setListener(new FrameAnimator.OnFinishListener() {

            @Override
            public void onFinish() {
                if (null != callback) {
                    // Only onFinish is called here; this class never calls the callback's onStart.
                    callback.onFinish();
                }
            }
        });
        loaderHandle.start();
    }

    /**
     * 停止播放
     */
    public void stopLoading() {
        if (loaderHandle != null) {
            loaderHandle.stop();
        }
    }


    /**
     * This class only stores the listener; firing it is left to subclasses or callers.
     */
    public RefreshCompleteListener refreshCompleteListener;

    /**
     * 回调接口，在播放完成时执行
     */
    public interface LoadingCallback {
        void onStart();

        void onFinish();
    }

    /**
     * pullrefresh重新回到刷新完成状态回调监听
     */
    public interface RefreshCompleteListener {
        void onRefreshComplete();
    }

    public void setRefreshCompleteListener(RefreshCompleteListener refreshCompleteListener) {
        this.refreshCompleteListener = refreshCompleteListener;
    }

    public RefreshCompleteListener getRefreshCompleteListener() {
        return this.refreshCompleteListener;
    }
}
