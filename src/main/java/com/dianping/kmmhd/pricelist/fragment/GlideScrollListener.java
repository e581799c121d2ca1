/*
 * Pauses and resumes Glide image requests for one Context as a RecyclerView's scroll state
 * changes: requests are paused while the list moves and resumed when it comes to rest. The stored
 * Context is the only state, and it is handed to Glide.with on each state change.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * RecyclerView 滑动监听
 */

public class GlideScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Kept for the listener's whole lifetime; when it is null, every state change does nothing.
     */
    private Context context;

    public GlideScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scroll offsets are ignored, because only the state transitions decide whether images
        // load.
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Idle resumes Glide requests for the context; dragging and settling both pause them.
     * Exceptions are printed and swallowed, so these calls never break scrolling.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // States other than the three handled cases fall through the switch and leave Glide's
        // request state unchanged.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                //空闲状态
                try {
                    if (context != null) {
                        Glide.with(context).resumeRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                //拖动状态
                try {
                    if (context != null) {
                        Glide.with(context).pauseRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                //惯性滑动
                try {
                    if (context != null) {
                        Glide.with(context).pauseRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
