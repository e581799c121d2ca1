/*
 * Shows one order's detail by hosting a BaseOrderDetailFragment for the id passed to newInstance,
 * under a close button that finishes the host activity.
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

public class OrderDetailFragment extends KmmBaseFragment {
	public static final String ARG_ORDER_ID = "orderid";
	/**
	 * Storing the id in the arguments lets it survive fragment recreation.
	 */
	public static OrderDetailFragment newInstance(long orderId) {
		Bundle arg = new Bundle();
		arg.putLong(ARG_ORDER_ID, orderId);
		OrderDetailFragment fragment = new OrderDetailFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cash_module_fragment_order_detail, container, false);

		final FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		// After recreation the child is already attached and is reused; a new child is built only
		// when absent, with id 0 if there are no arguments.
		Fragment f = fm.findFragmentById(R.id.order_detail);
		if (f == null) {
			Bundle arg = getArguments();
			long orderId = 0;
			if (arg != null) {
				orderId = arg.getLong(ARG_ORDER_ID);
			}
			f = BaseOrderDetailFragment.newInstance(orderId,0);
		}
		ft.replace(R.id.order_detail, f);
		// commitAllowingStateLoss lets the commit proceed even after state has been saved.
		ft.commitAllowingStateLoss();

		view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is null when the fragment is detached, so the click then does
				// nothing.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		return view;
	}
}
