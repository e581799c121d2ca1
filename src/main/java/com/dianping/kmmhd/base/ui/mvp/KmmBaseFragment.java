/*
 * Deprecated base for MVP fragments that inflates a layout, creates the presenter and runs the
 * setup hooks. onCreateView calls getLayoutId, createPresenter, initView, initData and
 * initListeners in that fixed order, so the presenter already exists when the three hooks run.
 * This class never calls attachView; it only detaches the presenter in onDestroy, where it also
 * closes the loading dialog and drops the held activity.
 */
package com.dianping.kmmhd.base.ui.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.base.widget.NovaFragment;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.ui.dialog.CustomProgressDialog;

@SuppressWarnings("deprecation") @Deprecated public abstract class KmmBaseFragment<P extends BasePresenter> extends NovaFragment {

    /**
     * Set in onAttach and cleared in onDestroy; showLoadingDialog does nothing while it is null.
     */
    public Activity activity = null;
    private View rootView = null;
    protected P presenter;
    protected CustomProgressDialog loadingDialog;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the framework adds the returned
        // view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // 初始化presenter
        presenter = createPresenter();
        initView(rootView);
        initData();
        initListeners();
        return rootView;
    }

    /**
     * Swaps whatever sits in containerViewId and records the step on the back stack under the
     * class name of the given context, so Back restores the previous fragment; only the context's
     * class is used.
     */
    public void replaceFragment(Context context, int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    public void showLoading() {
        showLoadingDialog("", true);
    }

    public void showLoadingWithMessage(String message) {
        showLoadingDialog(message, true);
    }

    /**
     * Does nothing when no activity is held. Replaces a loading dialog already showing.
     */
    protected void showLoadingDialog(String msg, boolean cancelable) {
        if (activity != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = CustomProgressDialog.create(activity);
            loadingDialog.setCancelable(cancelable);
            // One flag governs both the back key and touches outside the dialog.
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing; a dialog that is not showing stays
     * referenced.
     */
    public void hideLoading2() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        // Dismisses and cancels any dialog, showing or not, so no dialog window outlives the
        // fragment.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }

        if(activity != null){
            activity = null;
        }
        super.onDestroy();
    }

    protected abstract void initView(View rootView);

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    /**
     * Every activity started from these fragments uses the right_in and left_out transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
