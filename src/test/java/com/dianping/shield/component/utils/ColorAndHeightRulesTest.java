/*
 * Checks how the color helpers fall back on input they cannot parse, and how
 * PageContainerRecyclerView estimates the height of the rows above its first visible row.
 */
package com.dianping.shield.component.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dianping.shield.component.widgets.PageContainerRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorAndHeightRulesTest {

    @Test
    public void unreadableColorsFallBackAndFiltersReplaceEachOther() {
        assertEquals(Color.RED, ColorUtils.parseColorOrDefault("#FF0000", Color.BLUE));
        // A string that does not parse gives the supplied default. parseColorOrZero gives 0 for an
        // empty string, and a three-character hex string is not a valid color.
        assertEquals(Color.BLUE, ColorUtils.parseColorOrDefault("red-ish", Color.BLUE));
        assertEquals(0, ColorUtils.parseColorOrZero(""));
        assertFalse(ColorUtils.isValidColor("#12"));

        ImageView image = new ImageView(Robolectric.buildActivity(Activity.class).get());
        // The Porter filter applied second replaces the one set before it, so the view ends with a
        // PorterDuffColorFilter.
        ColorFilters.applyAltFilter(image);
        PorterColorFilters.applyPorterHexColor(image, "#00FF00");
        assertTrue(image.getColorFilter() instanceof PorterDuffColorFilter);
    }

    @Test
    public void heightAboveTheFirstVisibleRowUsesKnownHeightsAndTheAverageForTheRest() {
        PageContainerRecyclerView list = new PageContainerRecyclerView(Robolectric.buildActivity(Activity.class).get());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // Heights are known for rows 0, 2 and 5. Row 5 lies below first visible row 4, so its
        // height is not counted.
        list.getViewHeightMap().put(0, 120);
        list.getViewHeightMap().put(2, 80);
        list.getViewHeightMap().put(5, 500);

        // Rows 0 to 3 lie above row 4. Rows 0 and 2 add their known 120 and 80, and rows 1 and 3
        // each take the average of 50, so the total is 300.
        assertEquals(120 + 80 + 2 * 50, RecyclerViewUtils.calcAboveFirstVisibleHeight(list, 4, 50));
    }
}
