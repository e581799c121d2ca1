/*
 * Displays a fixed customer-service layout with no listeners or callbacks. newInstance stores the
 * request code in the arguments, and the fragment is retained only when it has no parent fragment.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;

public final class CustomerServicesFragment extends BaseFragment {
    public CustomerServicesFragment() {
    }

    public static CustomerServicesFragment newInstance(String requestCode) {
        CustomerServicesFragment fragment = new CustomerServicesFragment();

        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested fragments cannot be retained, so retention applies only at the top level.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_customer_services_fragment, container, false);
    }

    @Override
    int getFragmentType() {
        // One below Integer.MAX_VALUE, which is the value ConfirmListFragment returns.
        return 2147483646;
    }

    @Override
    String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    void release() {

    }
}
