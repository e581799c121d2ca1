/*
 * Pager adapter with a single login page. It inflates the layout given by getLayoutId, adds it to
 * the pager and reports it to the callback, which binds its views. Subclasses can override
 * getLayoutId; their layout must keep the ids that the callback looks up.
 */
package com.meituan.epassport.core.controller.extra;

import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.R;

/**
 * The login page of the controller's pager. A subclass gives its own page layout, which holds the
 * ids the controller binds.
 */
public class DefaultPagerAdapter extends PagerAdapter {
    private final Callback callback;

    public DefaultPagerAdapter(Callback callback) {
        this.callback = callback;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.epassport_login_view;
    }

    @Override
    public int getCount() {
        // The pager has only one page, at position 0.
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, then added once here by hand, so the page is not added
        // twice.
        View page = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
        container.addView(page);
        // The callback runs after the page is in the pager, and again whenever the pager creates
        // the page anew.
        callback.onPageCreated(page);
        // The view itself serves as the page key, which isViewFromObject compares by identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface Callback {
        void onPageCreated(View page);
    }
}
