/*
 * Lays the items of a ScrollAdapter in one horizontal LinearLayout, the scroll view's only child,
 * followed by a normal footer view. Each scroll checks how far the footer shows: once it reaches
 * the trigger distance the triggered footer takes its place and the footer action fires, and
 * scrolling back restores the normal one. Exposure is tracked in a set that setAdapter clears, so
 * each index is reported at most once per adapter, through the first-screen callback on the first
 * layout and the exposed callback on later scrolls.
 */
package com.dianping.picassomodule.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A row of items scrolled sideways, ending in a footer (the attach view) that turns into its
 * triggered form, and acts, once the row is pulled that far into it. Each item is reported once
 * when it first shows: those of the first screen and, later, those scrolled in.
 */
public class ScrollView extends HorizontalScrollView {

    public interface ScrollAdapter extends ViewProvider {
    }

    public interface OnFooterActionListener {
        void footerAction();
    }

    public interface OnItemExposedListener {
        void onItemExposed(int index);
    }

    public interface OnFirstScreenItemExposedListener {
        void onFirstScreenItemExposed(int index);
    }

    private final LinearLayout row;
    private final Set<Integer> exposedSet = new HashSet<>();
    private int gap;
    private int itemCount;
    private View normalFooter;
    private View triggeredFooter;
    private int attachTriggerDistance;
    private boolean footerTriggered;
    private boolean firstScreenReported;
    private OnItemClickListener onItemClickListener;
    private OnFooterActionListener onFooterActionListener;
    private OnItemExposedListener onItemExposedListener;
    private OnFirstScreenItemExposedListener onFirstScreenItemExposedListener;

    public ScrollView(Context context) {
        this(context, null);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        // The row is the scroll view's single child; all items and footers go into it.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPaddingLeftRight(int left, int right) {
        // Padding sits on the row, so it scrolls with the content.
        row.setPadding(left, 0, right, 0);
    }

    public void setGap(int gap) {
        // Read by addToRow, so it applies only to views added after it is set.
        this.gap = gap;
    }

    public void setAttachTriggerDistance(int distance) {
        attachTriggerDistance = distance;
    }

    public void setAdapter(ScrollAdapter adapter, View normalFooter, View triggeredFooter) {
        row.removeAllViews();
        exposedSet.clear();
        // Lets the next layout report the first screen of the new items.
        firstScreenReported = false;
        itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            final int position = i;
            View item = adapter.getView(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
            addToRow(item, i > 0);
        }
        this.normalFooter = normalFooter;
        this.triggeredFooter = triggeredFooter;
        footerTriggered = false;
        if (normalFooter != null) {
            // The footer follows the items, with a gap only when items come before it.
            addToRow(normalFooter, itemCount > 0);
        }
    }

    private void addToRow(View view, boolean withGap) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = withGap ? gap : 0;
        row.addView(view, params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnFooterActionListener(OnFooterActionListener listener) {
        onFooterActionListener = listener;
    }

    public void setOnItemExposedListener(OnItemExposedListener listener) {
        onItemExposedListener = listener;
    }

    public void setOnFirstScreenItemExposedListener(OnFirstScreenItemExposedListener listener) {
        onFirstScreenItemExposedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Waits for a layout with a real width, since visibility depends on it, and runs once per
        // adapter.
        if (!firstScreenReported && itemCount > 0 && getWidth() > 0) {
            firstScreenReported = true;
            reportShownItems(true);
        }
    }

    /**
     * Once the footer shows by the trigger distance it takes its triggered form and acts; it
     * turns back when it leaves.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportShownItems(false);
        View footer = footerTriggered ? triggeredFooter : normalFooter;
        if (footer == null || footer.getParent() != row) {
            return;
        }
        // Pixels of the footer on screen: width 360, scroll 700 and footer left 1000 give 60,
        // which reaches a distance of 50; a distance of 0 or less counts as 1.
        boolean reached = l + getWidth() - footer.getLeft() >= Math.max(attachTriggerDistance, 1);
        if (reached != footerTriggered && triggeredFooter != null) {
            int index = row.indexOfChild(footer);
            row.removeView(footer);
            View next = reached ? triggeredFooter : normalFooter;
            if (next.getParent() instanceof ViewGroup) {
                ((ViewGroup) next.getParent()).removeView(next);
            }
            // The other footer takes the same slot with the same layout params, keeping its gap.
            row.addView(next, index, footer.getLayoutParams());
        }
        // Fires only on the change from not reached to reached, not on every scroll while the
        // footer shows.
        if (reached && !footerTriggered && onFooterActionListener != null) {
            onFooterActionListener.footerAction();
        }
        // Without a triggered footer this still becomes true, and the footer check above then
        // returns early, so the action fires once until setAdapter runs again.
        footerTriggered = reached;
    }

    private void reportShownItems(boolean firstScreen) {
        for (int i = 0; i < itemCount; i++) {
            // The first itemCount children are the items in adapter order, since footers are added
            // after them.
            View item = row.getChildAt(i);
            int left = item.getLeft();
            // Overlap with the visible span: at scroll 0 and width 360, an item at 350 that is 100
            // wide counts. Items seen on the first screen enter the set even with no first-screen
            // listener, so they are never reported as exposed later.
            if (left < getScrollX() + getWidth() && left + item.getWidth() > getScrollX() && exposedSet.add(i)) {
                if (firstScreen && onFirstScreenItemExposedListener != null) {
                    onFirstScreenItemExposedListener.onFirstScreenItemExposed(i);
                } else if (!firstScreen && onItemExposedListener != null) {
                    onItemExposedListener.onItemExposed(i);
                }
            }
        }
    }
}
