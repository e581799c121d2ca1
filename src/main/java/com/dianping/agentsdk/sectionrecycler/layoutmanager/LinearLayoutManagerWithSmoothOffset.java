/*
 * Vertical LinearLayoutManager that also answers the section layout queries: visible positions,
 * the view at a position, and the scroll state, either as last delivered to the layout manager or
 * as the attached RecyclerView reports it.
 */
package com.dianping.agentsdk.sectionrecycler.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dianping.shield.sectionrecycler.SectionLayoutManager;

/**
 * The page's vertical list layout; it scrolls to a position with an offset from the top.
 */
public class LinearLayoutManagerWithSmoothOffset extends LinearLayoutManager implements SectionLayoutManager {
    private RecyclerView recyclerView;
    /**
     * Last state from onScrollStateChanged; idle until the first change.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public LinearLayoutManagerWithSmoothOffset(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so getScrollState can ask the RecyclerView directly once attached.
        this.recyclerView = view;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        this.scrollState = state;
    }

    public View getViewAtPosition(int position) {
        return findViewByPosition(position);
    }

    @Override
    public int findFirstVisiblePosition(boolean completely) {
        return completely ? findFirstCompletelyVisibleItemPosition() : findFirstVisibleItemPosition();
    }

    @Override
    public int findLastVisiblePosition(boolean completely) {
        return completely ? findLastCompletelyVisibleItemPosition() : findLastVisibleItemPosition();
    }

    @Override
    public int getScrollState(boolean fromLayout) {
        // Before attachment the recorded state is the only source.
        return fromLayout || recyclerView == null ? scrollState : recyclerView.getScrollState();
    }
}
