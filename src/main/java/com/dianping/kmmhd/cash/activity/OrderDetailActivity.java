/*
 * Dialog-style host for the order detail fragment; createFragment passes the long read under the
 * orderid key to the fragment factory.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.fragment.OrderDetailFragment;

/**
 * OrderDetailFragment容器
 */
public class OrderDetailActivity extends BaseDialogActivity {
    public static final String ARGUMENT_ORDER_ID = "orderid";

    @Override
    protected Fragment createFragment(Intent intent) {
        return OrderDetailFragment.newInstance(getLongParam(ARGUMENT_ORDER_ID));
    }
}
