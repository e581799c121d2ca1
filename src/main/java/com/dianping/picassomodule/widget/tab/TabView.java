/*
 * Shows a sideways-scrolling row of tabs built from TabTitleInfo titles (one centred TextView
 * each) or from an adapter's views, with a slide bar drawn over the bottom of the row.
 * setTabTitles and setAdapter fill the tabs list, and rebuild re-adds those views with click
 * handlers, gaps, sizes and title styles. setSelectedIndex restyles the titles and moves the bar
 * under the selected tab. onLayout places the bar and reports the tabs shown on the first screen;
 * onScrollChanged reports tabs scrolled into view. exposedSet keeps each index from being reported
 * twice until rebuild or resetExposedSet clears it.
 */
package com.dianping.picassomodule.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picassomodule.utils.PMUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of tabs, scrolled sideways when wider than the view, made of titles or of an adapter's
 * views, with a slide bar under the selected tab. Each tab is reported once when it first shows:
 * those of the first screen and, later, those scrolled in.
 */
public class TabView extends HorizontalScrollView {

    /**
     * Gets the index of each tab that comes into view by scrolling, once per index until the
     * exposed set is cleared.
     */
    public interface OnScrollItemExposeListener {
        void onItemChanged(int index);
    }

    /**
     * Gets the indexes of tabs visible at the first layout after a rebuild or a reset.
     */
    public interface OnFirstScreenItemExposeListener {
        void onItemChanged(int index);
    }

    private final LinearLayout tabContainer;
    private final View slideBar;
    /**
     * The index of a view in this list is the index that listeners, the adapter and the selection
     * use.
     */
    private final List<View> tabs = new ArrayList<>();
    private final Set<Integer> exposedSet = new HashSet<>();
    /**
     * Only one of adapter and titleInfo is set after a rebuild, and only title mode is styled
     * here.
     */
    private BaseTabAdapter<?> adapter;
    private TabTitleInfo titleInfo;
    /**
     * A rebuild does not reset this, so a shorter tab set can leave it past the end; moveSlideBar
     * checks for that.
     */
    private int selectedIndex;
    /**
     * Here and in the next two fields, any value of 0 or less means unset, because the code only
     * tests for greater than 0.
     */
    private int tabWidth = -1;
    private int tabHeight = -1;
    private int slideBarWidth = -1;
    private OnTabClickListener onTabClickListener;
    private OnScrollItemExposeListener scrollExposeListener;
    private OnFirstScreenItemExposeListener firstScreenExposeListener;
    /**
     * Makes the first-screen report run once per rebuild or reset, not on every layout.
     */
    private boolean firstScreenReported;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A FrameLayout child lets the bar overlay the row, and the bar's leftMargin uses the same
        // coordinates as tab.getLeft().
        FrameLayout content = new FrameLayout(context);
        tabContainer = new LinearLayout(context);
        content.addView(tabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        slideBar = new View(context);
        slideBar.setVisibility(GONE);
        // Has zero size until setSlideBarStyle gives it a height and moveSlideBar gives it a
        // width.
        content.addView(slideBar, new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPaddingLeftRight(int left, int right) {
        // The padding goes on the container, so tab positions, and therefore the bar, already
        // include it.
        tabContainer.setPadding(left, 0, right, 0);
    }

    public void setTabTitles(TabTitleInfo info) {
        titleInfo = info;
        adapter = null;
        tabs.clear();
        for (String title : info.titles) {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            tabs.add(text);
        }
        // The title gap is in dp and is converted here, while setAdapter passes its gap to the
        // margins as given.
        rebuild(PMUtils.dip2pxCut(getContext(), info.gap));
    }

    public void setAdapter(BaseTabAdapter<?> adapter, int gap) {
        this.adapter = adapter;
        titleInfo = null;
        tabs.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.add(adapter.getView(i));
        }
        rebuild(gap);
    }

    private void rebuild(int gap) {
        tabContainer.removeAllViews();
        exposedSet.clear();
        firstScreenReported = false;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            View tab = tabs.get(i);
            // The click selects the tab before calling the listener, so the listener sees the new
            // selection.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedIndex(index);
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(index, view);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every tab except the first gets the gap as a left margin; with three tabs and a gap
            // of 20, the margins are 0, 20, 20.
            params.leftMargin = i > 0 ? gap : 0;
            tabContainer.addView(tab, params);
        }
        // Runs after the loop because tabs only get layout params when addView adds them.
        applyTabSize();
        styleTitles();
    }

    public void setTextSize(int size) {
        if (titleInfo != null) {
            // Changes only the unselected size; a positive selectedTitleSize still wins for the
            // selected tab.
            titleInfo.titleSize = size;
            styleTitles();
        }
    }

    public void setTextColor(String color, String selectedColor) {
        if (titleInfo != null) {
            titleInfo.setTitleColor(color, selectedColor);
            styleTitles();
        }
    }

    /**
     * In px; -1 keeps a tab's own size.
     */
    public void setTabSize(int width, int height) {
        tabWidth = width;
        tabHeight = height;
        applyTabSize();
    }

    private void applyTabSize() {
        // Height comes from setTabSize's px value first, then from the title height in dp, then
        // falls back to wrap content; for example, -1 and 40 give 40dp in px.
        int height = tabHeight > 0 ? tabHeight : titleInfo != null && titleInfo.tabHeight > 0
                ? PMUtils.dip2pxCut(getContext(), titleInfo.tabHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
        for (View tab : tabs) {
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            // Tabs not yet added have no params and are skipped; rebuild calls this again once
            // they are added.
            if (params != null) {
                params.width = tabWidth > 0 ? tabWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = height;
                tab.setLayoutParams(params);
            }
        }
    }

    public void setInitialSelectedIndex(int index) {
        setSelectedIndex(index);
    }

    public void setSelectedIndex(int index) {
        // An out-of-range index, which includes any index when there are no tabs, changes nothing.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (adapter != null) {
            adapter.setSelectedIndex(index);
        }
        selectedIndex = index;
        styleTitles();
        moveSlideBar();
    }

    /**
     * The bar's colour, or the gradient when given; its width and height in px (-1: as wide as
     * the tab, 2dp high); rounded ends when asked.
     */
    public void setSlideBarStyle(String color, int width, int height, GradientDrawable gradient, boolean rounded) {
        int colorValue = PMUtils.parseColor(color);
        // A given gradient is used as it is, and the colour is ignored; otherwise a plain shape is
        // filled with the colour, or made transparent when the colour does not parse.
        GradientDrawable bar = gradient != null ? gradient : new GradientDrawable();
        if (gradient == null) {
            bar.setColor(colorValue == Integer.MAX_VALUE ? Color.TRANSPARENT : colorValue);
        }
        int barHeight = height > 0 ? height : PMUtils.dip2pxCut(getContext(), 2);
        if (rounded) {
            // A radius of half the height gives round ends; a 6px bar gets a 3px radius.
            bar.setCornerRadius(barHeight / 2f);
        }
        slideBar.setBackground(bar);
        slideBarWidth = width;
        slideBar.getLayoutParams().height = barHeight;
        // The bar is hidden only when there is no gradient and the colour does not parse.
        slideBar.setVisibility(colorValue == Integer.MAX_VALUE && gradient == null ? GONE : VISIBLE);
        moveSlideBar();
    }

    /**
     * Only the tabs at the given indexes show.
     */
    public void setTabVisibility(List<Integer> visibleIndexes) {
        for (int i = 0; i < tabs.size(); i++) {
            // Unlisted tabs become GONE, and reportShownTabs skips GONE tabs; an empty list hides
            // every tab.
            tabs.get(i).setVisibility(visibleIndexes.contains(i) ? VISIBLE : GONE);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void setOnScrollItemChangedListener(OnScrollItemExposeListener listener) {
        scrollExposeListener = listener;
    }

    public void setFirstScreenItemExposeListener(OnFirstScreenItemExposeListener listener) {
        firstScreenExposeListener = listener;
    }

    /**
     * Every tab is reported again when it next shows.
     */
    public void resetExposedSet() {
        exposedSet.clear();
        firstScreenReported = false;
        // The layout this requests re-runs the first-screen report, because the flag was just
        // cleared.
        requestLayout();
    }

    private void styleTitles() {
        if (titleInfo == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            // In title mode every tab is a TextView made by setTabTitles, so the cast holds.
            TextView text = (TextView) tabs.get(i);
            boolean selected = i == selectedIndex;
            int size = selected && titleInfo.selectedTitleSize > 0 ? titleInfo.selectedTitleSize : titleInfo.titleSize;
            // A size of 0 or less leaves the TextView's current size; an unparsed colour likewise
            // leaves its current colour.
            if (size > 0) {
                text.setTextSize(size);
            }
            int color = PMUtils.parseColor(selected ? titleInfo.selectedTitleColor : titleInfo.titleColor);
            if (color != Integer.MAX_VALUE) {
                text.setTextColor(color);
            }
            text.setTypeface(Typeface.defaultFromStyle(selected ? titleInfo.selectedTypeFace : titleInfo.typeFace));
        }
    }

    private void moveSlideBar() {
        // When the bar is hidden or the index is stale, the bar keeps its last place.
        if (selectedIndex >= tabs.size() || slideBar.getVisibility() != VISIBLE) {
            return;
        }
        View tab = tabs.get(selectedIndex);
        // Before the first layout, getWidth() is 0, so the bar stays 0 wide until onLayout calls
        // this again.
        int width = slideBarWidth > 0 ? slideBarWidth : tab.getWidth();
        if (titleInfo != null && titleInfo.slideBarWrapTitle && tab instanceof TextView) {
            // Wrapping the title overrides even an explicit slideBarWidth, using the text width
            // measured with the tab's paint.
            width = (int) ((TextView) tab).getPaint().measureText(((TextView) tab).getText().toString());
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideBar.getLayoutParams();
        // Centres the bar under the tab: with tab left 100, tab width 80 and bar width 40, the
        // bar's left is 120.
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        // Params are set only on a change, because this runs inside onLayout and setting them
        // always would request another layout on every pass.
        if (params.width != width || params.leftMargin != left) {
            params.width = width;
            params.leftMargin = left;
            slideBar.setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        moveSlideBar();
        // Waits until there are tabs and the view has a width, so the visible range can be
        // measured.
        if (!firstScreenReported && !tabs.isEmpty() && getWidth() > 0) {
            firstScreenReported = true;
            reportShownTabs(true);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportShownTabs(false);
    }

    private void reportShownTabs(boolean firstScreen) {
        // The visible range is in content coordinates; with scrollX 300 and width 1080, it runs
        // from 300 to 1380.
        Rect shown = new Rect(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            int left = tab.getLeft();
            // A tab counts if any pixel overlaps the range. The index is marked even when no
            // listener is set, so it is never reported later.
            if (tab.getVisibility() == VISIBLE && left < shown.right && left + tab.getWidth() > shown.left && exposedSet.add(i)) {
                // First-screen tabs go only to the first-screen listener, and scrolled-in tabs
                // only to the scroll listener.
                if (firstScreen && firstScreenExposeListener != null) {
                    firstScreenExposeListener.onItemChanged(i);
                } else if (!firstScreen && scrollExposeListener != null) {
                    scrollExposeListener.onItemChanged(i);
                }
            }
        }
    }
}
