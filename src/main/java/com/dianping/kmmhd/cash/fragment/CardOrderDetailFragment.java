/*
 * Full-screen order detail page: it places a BaseCardOrderDetailFragment for the argument order
 * id, with second argument 0, into the order_detail container, and its close button finishes the
 * hosting activity. If a child already sits in that container, for example after recreation, it is
 * reused rather than created again.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.cash.R;

/**
 * 次卡，储值卡订单详情
 */
public class CardOrderDetailFragment extends KmmBaseFragment{

    public static final String ARG_ORDER_ID = "orderid";

    /**
     * 创建实例
     *
     * @param orderId 订单号
     * @return 实例
     */
    public static CardOrderDetailFragment newInstance(long orderId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        CardOrderDetailFragment fragment = new CardOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_module_fragment_order_detail, container, false);
        // Runs on every view creation; an existing child fragment is reused, so state restoration
        // does not stack a duplicate.
        createFragment();
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    private void createFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.order_detail);
        if (fragment == null) {
            // Without arguments the detail is created for order id 0.
            long orderId = 0;
            Bundle args = getArguments();
            if (args != null) {
                orderId = args.getLong(ARG_ORDER_ID);
            }

            fragment = BaseCardOrderDetailFragment.newInstance(orderId, 0);
        }

        transaction.replace(R.id.order_detail, fragment);
        // Allows the commit even after the host's state has been saved, instead of throwing; the
        // cost is that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
