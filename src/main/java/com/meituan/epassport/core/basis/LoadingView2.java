package com.meituan.epassport.core.basis;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meituan.epassport.EpassportException;

/**
 * A host of the SDK's login parts: it places their views, shows loading and receives the result.
 */
public interface LoadingView2<T> {

    void addControllerView(View view);

    FragmentActivity getActivity();

    void showLoading();

    void dismissLoading();

    void onPostSuccess(T data);

    void onPostFailure(EpassportException e);

    FragmentManager getOwnerFragmentManager();

    int mode();
}
