/*
 * Hosts a verification page in a DialogFragment over the caller's activity. create keeps the
 * activity and request code and puts the scene into the arguments; show records the type and shows
 * the dialog. The dialog's view is a bare container, filled in onViewCreated with the page
 * fragment from YodaConfirmActivity.createFragment. The page reports back through this
 * VerifyCallback: a list choice or a failure swaps in a page of another type, while success,
 * cancel and error dismiss the dialog and pass on to the listener. Request code and type survive
 * recreation through the saved state, and the listener is looked up again in CallerPackageStore.
 */
package com.meituan.android.yoda.widget.verify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.util2.YodaConstants;

/**
 * Shows the page of a verification type in a dialog over the caller's activity, in place of the
 * confirm activity. Success, cancel and error close it and go to the listener.
 */
public final class VerifyWidget extends DialogFragment implements VerifyCallback {
    private FragmentActivity activity;
    private VerifyCallback listener;
    private String requestCode;
    private int type;

    public static VerifyWidget create(String requestCode, FragmentActivity activity, int scene) {
        VerifyWidget widget = new VerifyWidget();
        widget.activity = activity;
        widget.requestCode = requestCode;
        Bundle args = new Bundle();
        args.putInt("scene", scene);
        widget.setArguments(args);
        return widget;
    }

    public VerifyWidget setListener(VerifyCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show(String requestCode, int type, Bundle extras) {
        this.requestCode = requestCode;
        this.type = type;
        // Needs the activity given to create; the tag is the simple class name.
        show(activity.getSupportFragmentManager(), VerifyWidget.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        // showType replaces the child fragment inside this id, so the container must carry it.
        content.setId(R.id.yoda_fragment_container);
        return content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getString("requestCode");
            type = savedInstanceState.getInt("type");
            // The listener is not saved; the store still holds the caller's one for the request.
            CallerPackage callerPackage = CallerPackageStore.find(requestCode);
            if (callerPackage != null) {
                // The cast requires the stored listener to implement VerifyCallback.
                listener = (VerifyCallback) callerPackage.yodaListener;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("requestCode", requestCode);
        outState.putInt("type", type);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, also after recreation with the restored type.
        showType(type);
    }

    private void showType(int type) {
        this.type = type;
        // This widget is the page's callback, and showType is how the page asks to switch types;
        // commitAllowingStateLoss lets the swap go through even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.yoda_fragment_container, YodaConfirmActivity.createFragment(type, requestCode, this, this::showType))
                .commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(String code, String responseCode) {
        // The listener gets this widget's request code, not the code argument.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onSuccess(requestCode, responseCode);
        }
    }

    @Override
    public void onSuccess(String code, int listIndex, Bundle result) {
        int type = YodaConfirmActivity.firstTypeAt(requestCode, listIndex);
        // The list index is resolved to the first type at that position; CODE_INVALID leaves the
        // current page showing.
        if (type != YodaConstants.CODE_INVALID) {
            showType(type);
        }
    }

    @Override
    public void onFailure(String code, int type, Bundle result) {
        showType(type);
    }

    @Override
    public void onCancel(String code) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onCancel(requestCode);
        }
    }

    @Override
    public void onError(String code, Error error) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onError(requestCode, error);
        }
    }
}
