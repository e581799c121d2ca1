/*
 * Feeds a view pager with PriceGridFragment pages and their titles from two lists matched by
 * position. The page count follows the fragment list, so the titles list needs at least as many
 * entries.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dianping.kmmhd.pricelist.fragment.PriceGridFragment;

import java.util.List;

public class PicassoFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<PriceGridFragment> fragments;
    private List<String> titles;

    public PicassoFragmentPagerAdapter(FragmentManager fm, List<PriceGridFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public
    @Nullable
    CharSequence getPageTitle(int position) {
        // Uses the same position as getItem; a shorter titles list throws
        // IndexOutOfBoundsException for the later pages.
        return titles.get(position);
    }

}
