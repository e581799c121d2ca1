package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The overlay of a network video while it is not playing: a watermark and, by state, the
 * download prompt, the download progress, the play prompt or the failure.
 */
public class VideoLoadingView extends FrameLayout {
    /** -1 idle, 0 wait for download, 1 downloading, 2 wait for play, 3 playing, 4 failed */
    private int state = -1;
    private final ImageView watermark;
    private final ProgressBar progressBar;
    private final TextView message;

    public VideoLoadingView(Context context) {
        super(context);
        watermark = new ImageView(context);
        addView(watermark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(-1);
    }

    public void setWatermark(int resId) {
        watermark.setImageResource(resId);
    }

    /**
     * With a preview shown the overlay is clear; without one it is dark.
     */
    public void setPreviewReady(boolean ready) {
        setBackgroundColor(ready ? Color.TRANSPARENT : Color.BLACK);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == 3 ? GONE : VISIBLE);
        progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        message.setText(state == 0 ? "点击下载视频" : state == 2 ? "点击播放" : state == 4 ? "加载失败，点击重试" : "");
    }
}
