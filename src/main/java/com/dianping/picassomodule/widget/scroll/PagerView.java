/*
 * Splits the items of a ViewProvider into pages of rowCount by colCount cells and shows them in a
 * ViewPager, with an optional extra bouncy page after the last one. setBuilder must be called
 * first: it sets padding and installs PagesAdapter, which builds each page on demand from the
 * builder and the gaps from setGap. Selecting the bouncy page scrolls back to the last real page
 * and fires the bouncy-back callback, and the autoplay runnable advances one page per interval
 * while the view is attached.
 */
package com.dianping.picassomodule.widget.scroll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pages of items, rows by columns each, turned sideways; optionally looping, played on a timer,
 * shown as a gallery (the next page peeks in), and ending in a bouncy view: turning onto it acts
 * and springs back to the last page.
 */
public class PagerView extends ViewPager {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnBouncyBackListener {
        void onBouncyBack();
    }

    /**
     * How the pages are made. Pages always turn sideways (isVertical is kept for the layout that
     * asks for it).
     */
    public static class Builder {
        /**
         * Read only by autoplay, to wrap from the last page to the first.
         */
        boolean loop;
        boolean vertical;
        int rowCount = 1;
        int colCount = 1;
        View bouncyNormalView;
        View bouncyTriggeredView;
        int triggerDistance;
        int[] padding = new int[4];
        boolean gallery;
        int galleryGap;
        ViewProvider viewProvider;

        public Builder isLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder isVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Builder arrangement(int rowCount, int colCount) {
            this.rowCount = Math.max(rowCount, 1);
            this.colCount = Math.max(colCount, 1);
            return this;
        }

        public Builder bouncyView(View normal, View triggered) {
            bouncyNormalView = normal;
            bouncyTriggeredView = triggered;
            return this;
        }

        public Builder triggerDistance(int distance) {
            triggerDistance = distance;
            return this;
        }

        public Builder pagerPadding(int left, int top, int right, int bottom) {
            padding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setGallery(boolean gallery, int gap) {
            this.gallery = gallery;
            galleryGap = gap;
            return this;
        }

        public Builder viewProvider(ViewProvider provider) {
            viewProvider = provider;
            return this;
        }
    }

    private Builder builder;
    private int xGap;
    private int yGap;
    private OnItemClickListener onItemClickListener;
    private OnPageSelectedListener onPageSelectedListener;
    private OnBouncyBackListener onBouncyBackListener;
    private int autoPlayInterval;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, from page 2 next is 3; looping turns it into 0, otherwise autoplay
            // stops, so it never lands on the bouncy page.
            int next = getCurrentItem() + 1;
            if (next >= getPageCount() && builder != null && builder.loop) {
                next = 0;
            }
            if (next < getPageCount()) {
                setCurrentItem(next, true);
                postDelayed(this, autoPlayInterval);
            }
        }
    };

    public PagerView(Context context) {
        this(context, null);
    }

    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions at or past getPageCount are the bouncy page, since PagesAdapter puts
                // it right after the real pages.
                if (position >= getPageCount()) {
                    // Springs back at once, so the bouncy page is seen only during the swipe.
                    setCurrentItem(getPageCount() - 1, true);
                    if (onBouncyBackListener != null) {
                        onBouncyBackListener.onBouncyBack();
                    }
                } else if (onPageSelectedListener != null) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }
        });
    }

    public void setGap(int xGap, int yGap) {
        this.xGap = xGap;
        this.yGap = yGap;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
        // In gallery mode the pages may draw into the padding, so neighbouring pages show beside
        // the current one.
        setClipToPadding(!builder.gallery);
        setPageMargin(builder.gallery ? builder.galleryGap : 0);
        // With a gap of 10 and left padding 16 the left padding becomes 36, leaving room beside
        // the page margin for the neighbours to peek in.
        int peek = builder.gallery ? builder.galleryGap * 2 : 0;
        // Left and right replace the current padding, while top and bottom are added to it.
        setPadding(builder.padding[0] + peek, getPaddingTop() + builder.padding[1], builder.padding[2] + peek, getPaddingBottom() + builder.padding[3]);
        // A fresh adapter makes ViewPager rebuild every page from this builder; the builder must
        // be non-null, as its fields are read above.
        setAdapter(new PagesAdapter());
    }

    public int getPageCount() {
        if (builder == null || builder.viewProvider == null) {
            return 0;
        }
        int perPage = builder.rowCount * builder.colCount;
        // Ceiling division: 7 items in 2 by 2 cells give (7 + 3) / 4 = 2 pages, and 0 items give 0
        // pages.
        return (builder.viewProvider.getCount() + perPage - 1) / perPage;
    }

    public void relayout() {
        if (getAdapter() != null) {
            // Because getItemPosition returns POSITION_NONE, this drops and rebuilds every page,
            // picking up new items and gaps.
            getAdapter().notifyDataSetChanged();
        }
        requestLayout();
    }

    public void setAutoPlay(boolean autoPlay, int interval) {
        // Clearing any pending post first keeps repeated calls from running two chains at once.
        removeCallbacks(this.autoPlay);
        // Stored as 0 when off, so onAttachedToWindow does not restart it.
        autoPlayInterval = autoPlay ? interval : 0;
        if (autoPlay && interval > 0) {
            postDelayed(this.autoPlay, interval);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        onPageSelectedListener = listener;
    }

    public void setOnBouncyBackListener(OnBouncyBackListener listener) {
        onBouncyBackListener = listener;
    }

    /**
     * As high as the highest page.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Pages get the width inside the padding and are free in height; only the pages ViewPager
        // currently holds as children are measured.
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // The tallest page plus vertical padding becomes an exact height for ViewPager's own
        // measure.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending post was removed on detach, so autoplay is posted again here.
        if (autoPlayInterval > 0) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, autoPlayInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One extra position for the bouncy view when there is one.
            return getPageCount() + (builder.bouncyNormalView != null ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged rebuilds them all.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            View pageView = page < getPageCount() ? buildPage(page) : builder.bouncyNormalView;
            // The one bouncy view is reused, and a view can have only one parent, so it is taken
            // off any earlier container before being added.
            if (pageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }

        private View buildPage(int page) {
            LinearLayout rows = new LinearLayout(getContext());
            rows.setOrientation(LinearLayout.VERTICAL);
            int count = builder.viewProvider.getCount();
            for (int r = 0; r < builder.rowCount; r++) {
                LinearLayout row = new LinearLayout(getContext());
                for (int c = 0; c < builder.colCount; c++) {
                    // Row-major within a page: on page 1 with 2 by 3 cells, row 1 and column 2
                    // give (1 * 2 + 1) * 3 + 2 = 11.
                    final int position = (page * builder.rowCount + r) * builder.colCount + c;
                    // Zero width with weight 1 shares the row equally among the columns.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    // Gaps go only between columns and, below, between rows; they are read when a
                    // page is built, so a later setGap needs relayout to apply.
                    params.leftMargin = c > 0 ? xGap : 0;
                    // Cells past the last item get an empty view with no click handler, so a short
                    // last page keeps the same column widths.
                    View item = position < count ? builder.viewProvider.getView(position) : new View(getContext());
                    if (position < count) {
                        item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(view, position);
                                }
                            }
                        });
                    }
                    row.addView(item, params);
                }
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = r > 0 ? yGap : 0;
                rows.addView(row, rowParams);
            }
            return rows;
        }
    }
}
