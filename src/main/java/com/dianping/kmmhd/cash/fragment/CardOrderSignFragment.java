/*
 * Order detail screen with a signature area: it hosts a BaseCardOrderDetailFragment and a
 * SignFragment for the argument order id in one child transaction, reusing any children already
 * present. The detail fragment reports order ids back through onOrderIdReceived, which passes them
 * to the sign fragment as its pending order. A sign success or a confirm opens the card order
 * result page for the order id it reports and then finishes the activity; a sign error shows a
 * toast.
 */
package com.dianping.kmmhd.cash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
 * 次卡，储值卡订单详情，带签名
 */
public class CardOrderSignFragment extends KmmBaseFragment implements BaseCardOrderDetailFragment.OrderIdListener{

    public static final String ARG_ORDER_ID = "orderid";

    /**
     * 创建实例，传入订单号
     *
     * @param orderId 订单号
     * @return 实例
     */
    public static CardOrderSignFragment newInstance(long orderId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        CardOrderSignFragment fragment = new CardOrderSignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_sign, container, false);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // After recreation the restored child is reused, but the listener is set again below
        // because the restored fragment holds no link to this new parent.
        detailFragment = (BaseCardOrderDetailFragment) fm.findFragmentById(R.id.order_detail);
        if (detailFragment == null) {
            long orderId = 0;
            Bundle args = getArguments();
            if (args != null) {
                orderId = args.getLong(ARG_ORDER_ID);
            }

            detailFragment = BaseCardOrderDetailFragment.newInstance(orderId, 0);
        }

        // Set on every view creation, so the detail fragment's order id always reaches this
        // instance.
        detailFragment.setListener(this);

        transaction.replace(R.id.order_detail, detailFragment);

        // The sign fragment follows the same reuse-or-create pattern, again with order id 0 when
        // there are no arguments.
        signFragment = (SignFragment) fm.findFragmentById(R.id.order_sign);
        if (signFragment == null) {
            long orderId = 0;
            Bundle args = getArguments();
            if (args != null) {
                orderId = args.getLong(ARG_ORDER_ID);
            }

            signFragment = SignFragment.newInstance(orderId);
        }
        transaction.replace(R.id.order_sign, signFragment);

        // Both children are committed together; the listeners below are set on the instances
        // whether they were reused or newly created.
        transaction.commitAllowingStateLoss();
        signFragment.setResultListener(new SignFragment.ResultListener() {
            @Override
            public void onSuccess(long orderId) {
                try {
                    // Any failure here, for example a null activity after detach or a failed cast,
                    // is silently ignored, and the screen stays open.
                    OrderResultLauncher.launchCardOrderResult((NovaActivity) getActivity(), orderId);
                    getActivity().finish();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String message) {
                if (TextUtils.isEmpty(message)) {
                    // An empty error message is replaced with a default text before the toast is
                    // shown.
                    message = "确认失败";
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
        signFragment.setConfirmListener(new SignFragment.ConfirmListener() {
            @Override
            public void onConfirm(long orderId) {
                try {
                    // The confirm path has the same effect as a successful sign: open the result
                    // page and close this screen.
                    OrderResultLauncher.launchCardOrderResult((NovaActivity) getActivity(), orderId);
                    getActivity().finish();
                } catch (Exception e) {

                }
            }
        });
        return view;
    }
    /**
     * Assigned in onCreateView; until then both fields are null.
     */
    private BaseCardOrderDetailFragment detailFragment;
    private SignFragment signFragment;

    @Override
    public void onOrderIdReceived(long orderId) {
        // An order id reported before the sign fragment exists is dropped.
        if (signFragment != null) {
            signFragment.setPendingOrderId(orderId);
        }
    }
}
