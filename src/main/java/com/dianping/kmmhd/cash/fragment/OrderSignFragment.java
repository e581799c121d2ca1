/*
 * Builds the order signing screen from two child fragments: the order detail into
 * R.id.order_detail and a SignFragment into R.id.order_sign. Both receive the order id from this
 * fragment's arguments. When the sign step succeeds, or is confirmed without a signature, the
 * order result page is opened and the host activity is finished. Errors are shown as a toast.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.navigation.OrderResultLauncher;

/**
 * 订单签名页面，组装订单详情和签名两个子页面。
 */

public class OrderSignFragment extends KmmBaseFragment {
    public static final String ARG_ORDER_ID = "orderid";

    /**
     * Stores the order id in the arguments, where onCreateView reads it when creating the
     * children.
     */
    public static OrderSignFragment newInstance(long orderId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        OrderSignFragment fragment = new OrderSignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_sign, container, false);
        // Children already held by the child FragmentManager, for instance after the fragment is
        // recreated, are reused instead of being created again.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment detailFragment = fm.findFragmentById(R.id.order_detail);
        if (detailFragment == null) {
            Bundle args = getArguments();
            // Falls back to order id 0 when no arguments were set. The second argument is passed
            // as 0.
            detailFragment = BaseOrderDetailFragment.newInstance(args != null ? args.getLong(ARG_ORDER_ID) : 0, 0);
        }
        ft.replace(R.id.order_detail, detailFragment);
        SignFragment signFragment = (SignFragment) fm.findFragmentById(R.id.order_sign);
        if (signFragment == null) {
            Bundle args = getArguments();
            signFragment = SignFragment.newInstance(args != null ? args.getLong(ARG_ORDER_ID) : 0);
        }
        ft.replace(R.id.order_sign, signFragment);
        // Commits even if the state has already been saved, so this transaction can be lost if the
        // state is later restored.
        ft.commitAllowingStateLoss();
        // The listeners are plain fields on SignFragment, so they are set again on every
        // onCreateView. A reused child gets them this way too.
        signFragment.setResultListener(new SignFragment.ResultListener() {
            @Override
            public void onSuccess(long orderId) {
                // The cast assumes a NovaActivity host. Any exception, including a null activity
                // on finish, is caught, and the screen then stays open.
                try {
                    OrderResultLauncher.launchOrderResult((NovaActivity) getActivity(), orderId);
                    getActivity().finish();
                } catch (Exception e) {}
            }

            @Override
            public void onError(String error) {
                // An empty or null error message falls back to a generic failure text.
                String msg = TextUtils.isEmpty(error) ? "确认失败" : error;
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
        // Called when confirm is tapped with an empty signature. It leads to the same result page
        // as a successful submit.
        signFragment.setConfirmListener(new SignFragment.ConfirmListener() {
            @Override
            public void onConfirm(long orderId) {
                try {
                    OrderResultLauncher.launchOrderResult((NovaActivity) getActivity(), orderId);
                    getActivity().finish();
                } catch (Exception e) {}
            }
        });
        return view;
    }

}
