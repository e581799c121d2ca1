/*
 * Dialog-style host for the card-order detail fragment; the base class calls createFragment, which
 * passes the long read under the orderid key to the fragment factory.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.fragment.CardOrderDetailFragment;

/**
 * CardOrderDetailFragment容器
 */
public class CardOrderDetailActivity extends BaseDialogActivity {
    public static final String ARGUMENT_ORDER_ID = "orderid";

    @Override
    protected Fragment createFragment(Intent intent) {
        return CardOrderDetailFragment.newInstance(getLongParam(ARGUMENT_ORDER_ID));
    }
}
