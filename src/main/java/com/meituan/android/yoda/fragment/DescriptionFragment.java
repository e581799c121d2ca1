/*
 * Shows a fixed description layout. Its only state is the request code in the arguments and the
 * verifyCallback set by newInstance, which nothing in this class calls. Like its sibling
 * fragments, it asks to be retained only when it has no parent fragment.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.VerifyCallback;

/**
 * Fragment which shows the description text
 */
public class DescriptionFragment extends BaseFragment {
    public DescriptionFragment() {
    }

    /**
     * The declared return type is the base Fragment, so the instance is cast back to
     * DescriptionFragment to set the callback field before the arguments are attached.
     */
    public static Fragment newInstance(String requestCode, VerifyCallback verifyCallback) {
        Fragment fragment = new DescriptionFragment();
        Bundle args = new Bundle();
        ((DescriptionFragment) fragment).verifyCallback = verifyCallback;
        args.putString("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_description_fragment, container, false);
    }

    @Override
    int getFragmentType() {
        // Two below Integer.MAX_VALUE, next to the values returned by ConfirmListFragment and
        // CustomerServicesFragment.
        return 2147483645;
    }

    @Override
    String getFragmentTag() {
        // Returns null, while the other fragments here return either a class name or a short fixed
        // string.
        return null;
    }

    @Override
    void release() {

    }
}
