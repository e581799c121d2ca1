/*
 * Verification screen that leaves its view to BaseFragment's default, reports fragment type 0 and
 * a null tag, and has nothing to release.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 历史购买记录verifyFragment
 */
public class HistoryBoughtFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    int getFragmentType() {
        return 0;
    }

    @Override
    String getFragmentTag() {
        return null;
    }

    @Override
    void release() {

    }
}
