package com.meituan.android.yoda.fragment;

import android.view.View;

/**
 * Forwards clicks on the "choose another method" entry to the fragment. Instances come only from
 * create(), since the constructor is private.
 */
final class FragmentClickListener implements View.OnClickListener {

    private final BaseFragment fragment;

    private FragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseFragment fragment) {
        return new FragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onChooseOtherTypeClick(v);
    }
}
