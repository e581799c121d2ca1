/*
 * Adapts PMTabView to the ScrollTabHost interface, with tabs identified by integer indices.
 * setTabs parses each string as an integer tab index, stores the list and passes it to
 * setTabItemsVisibility, which hides the whole view when the list is empty. setSelected and
 * getDisplayIndex convert between a position in that list and the underlying tab index, so setTabs
 * has to run before either does anything useful. Clicks reach the ScrollTabHost listener through
 * an OnTabClickListener installed on the base class.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.picassomodule.widget.tab.OnTabClickListener;
import com.dianping.shield.components.ScrollTabHost;

import java.util.ArrayList;
import java.util.List;

public class PMTabModuleView extends PMTabView implements ScrollTabHost {
    private List<Integer> mDisplayIndexList;
    private ScrollTabHost.OnTabClickedListener onTabClickedListener;

    public PMTabModuleView(Context context) {
        this(context, null);
    }

    public PMTabModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabs(String[] tabs) {
        List<Integer> indexList = new ArrayList<Integer>();
        if (tabs != null && tabs.length != 0) {
            for (String s : tabs) {
                // Integer.parseInt throws NumberFormatException for a non-numeric entry, which
                // aborts before the list is stored or visibility changes.
                indexList.add(Integer.parseInt(s));
            }
        }
        mDisplayIndexList = indexList;
        setTabItemsVisibility(indexList);
    }

    @Override
    public void setSelected(int index) {
        if (mDisplayIndexList != null) {
            // Maps a list position to a tab index: with list [2, 5, 7], setSelected(1) selects tab
            // 5.
            tabView.setSelectedIndex(mDisplayIndexList.get(index));
        }
    }

    public int getDisplayIndex(int index) {
        // The inverse lookup: with list [2, 5, 7], getDisplayIndex(5) gives 1, and a tab not in
        // the list gives -1.
        return mDisplayIndexList == null ? -1 : mDisplayIndexList.indexOf(index);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setOnTabClickedListener(ScrollTabHost.OnTabClickedListener listener) {
        onTabClickedListener = listener;
        setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int adapterIndex, View view) {
                if (onTabClickedListener != null) {
                    onTabClickedListener.onTabClicked(adapterIndex);
                }
            }
        });
    }
}
