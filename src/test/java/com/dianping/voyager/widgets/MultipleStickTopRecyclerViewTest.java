/*
 * Checks the sticky-header behaviour of MultipleStickTopRecyclerView. addEmptyView wraps a tab
 * view in a holder, which the adapter places at position 1. Once scrolling pushes that holder
 * above the top, the tab is moved into a visible sticky container attached to the page. The
 * SectionTopFeature tells the list which section sticks.
 */
package com.dianping.voyager.widgets;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.shield.feature.SectionTopFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultipleStickTopRecyclerViewTest {
    // The list keeps the feature only weakly, so the test holds it.
    private final SectionTopFeature firstSectionSticks = new SectionTopFeature() {
        @Override
        public boolean isTopView(int sectionIndex) {
            return sectionIndex == 0;
        }
    };

    @Test
    public void holderScrolledPastTheTopMovesItsViewIntoTheStickyContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        final MultipleStickTopRecyclerView list = new MultipleStickTopRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        page.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(page);

        final View tab = new View(activity);
        tab.setMinimumHeight(40);
        // addEmptyView returns the holder that wraps tab, and the adapter hands out this very view
        // for position 1.
        final View holder = list.addEmptyView(firstSectionSticks, 0, page, tab, null);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Position 1 gets its own view type, so the single holder view is used only there;
                // every other row is a plain 100 px view.
                return position == 1 ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = viewType == 1 ? holder : new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewType == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // Draining the main looper lets the list lay out its 300 px window before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.containsTopView(tab));
        // Before scrolling, the tab still sits inside the holder in the list.
        assertTrue(tab.getParent() == holder);

        // Scrolling 250 px moves the holder from a top of 100, under the 100 px first row, to
        // -150, past the top of the list.
        list.scrollBy(0, 250);
        shadowOf(Looper.getMainLooper()).idle();
        View sticky = (View) tab.getParent();
        assertTrue(sticky != holder);
        assertEquals(View.VISIBLE, sticky.getVisibility());
        // The tab now has a different, visible parent that is a child of page, the container given
        // to addEmptyView.
        assertTrue(sticky.getParent() == page);
    }
}
