/*
 * Estimates the scroll height of a PageContainerRecyclerView. averageItemHeight measures the items
 * now visible, and calcAboveFirstVisibleHeight adds the cached heights of earlier positions from
 * getViewHeightMap. Each earlier position missing from that cache is counted at the average
 * height, so callers compute the average first and pass it in.
 */
package com.dianping.shield.component.utils;

import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;

import com.dianping.agentsdk.sectionrecycler.layoutmanager.LinearLayoutManagerWithSmoothOffset;
import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.shield.sectionrecycler.SectionLayoutManager;
import com.dianping.voyager.widgets.container.secondfloor.HeaderViewRecyclerAdapter;

import java.util.Map;

public class RecyclerViewUtils {

    public static int averageItemHeight(PageContainerRecyclerView recyclerView){
        int firstPosition = 0;
        int lastPosition = 0;
        int totalItemHeight = 0;
        int validHeightCount = 0;
        int averageHeight = 0;
        // Layout managers that are not SectionLayoutManager give an average of 0.
        if (recyclerView.getLayoutManager() instanceof SectionLayoutManager){
            SectionLayoutManager manager = (SectionLayoutManager)recyclerView.getLayoutManager();
            firstPosition = manager.findFirstVisiblePosition(false);
            lastPosition = manager.findLastVisiblePosition(false);
            for (int i = firstPosition; i <= lastPosition; i++) {
                View view;
                // Uses the smooth-offset manager's own lookup when it has one, and otherwise uses
                // findViewByPosition.
                if (manager instanceof LinearLayoutManagerWithSmoothOffset) {
                    view = ((LinearLayoutManagerWithSmoothOffset) manager).getViewAtPosition(i);
                } else {
                    view = recyclerView.getLayoutManager().findViewByPosition(i);
                }
                OrientationHelper helper = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
                if (view != null) {
                    // The decorated measurement includes item decoration insets and vertical
                    // margins.
                    int itemHeight = helper.getDecoratedMeasurement(view);
                    validHeightCount++;
                    totalItemHeight += itemHeight;
                }
            }
            // Positions without a view are left out of the count: heights 100 and 200 with one
            // missing view give 300 / 2 = 150, and integer division drops any remainder.
            averageHeight = validHeightCount == 0 ? 0 : totalItemHeight/validHeightCount;
        }
        return averageHeight;
    }

    /**
     * 获得第一个可见view上面所有view的高度之和
     */
    public static int calcAboveFirstVisibleHeight(PageContainerRecyclerView recyclerView, int firstVisiblePosition, int averageItemHeight) {
        Map<Integer, Integer> map = recyclerView.getViewHeightMap();
        int aboveViewCount = 0;
        int realHeight = 0;
        int averageHeight = 0;
        for (Integer position : map.keySet()) {
            if (position >= firstVisiblePosition) {
                continue;
            }
            // For a header adapter, position 0 is left out of the cached sum.
            if (recyclerView.getAdapter() instanceof HeaderViewRecyclerAdapter) {
                if (position == 0) {
                    continue;
                }
            }
            realHeight += map.get(position);
            aboveViewCount++;
        }
        if (recyclerView.getAdapter() instanceof HeaderViewRecyclerAdapter) {
            // With a header adapter, first positions 0 and 1 return 0, and the sum built above is
            // discarded.
            if (firstVisiblePosition == 0 || firstVisiblePosition == 1) {
                return 0;
            }
        }
        // Example: first visible 5, three cached heights summing to 300, average 50, gives (5 - 3)
        // * 50 + 300 = 400. With a header adapter, the skipped position 0 still counts toward
        // firstVisiblePosition, so it is estimated at one average height.
        averageHeight = (firstVisiblePosition - aboveViewCount) * averageItemHeight;
        // Logged at error level on every call.
        Log.e("scrollY", "calAboveFirstVisibleViewHeight:" + (averageHeight + realHeight));
        return realHeight + averageHeight;
    }
}
