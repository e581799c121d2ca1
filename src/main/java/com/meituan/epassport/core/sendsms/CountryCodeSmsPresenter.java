/*
 * Sits between an outer LoadingView2 host and a PhoneSmsController, passing itself to the
 * controller as that controller's host so the send-SMS presenter reports back here first. Loading,
 * activity, fragment manager, mode and errors pass through to the outer host. A successful send
 * starts the button countdown only when the result code is 1. detach and destroy tear down the
 * controller along with the link to the outer host.
 */
package com.meituan.epassport.core.sendsms;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.modules.login.model.SendSmsResult;

/**
 * Stands in as the controller's host: it receives a sent code itself and forwards all other view
 * calls, send failures included, to the outer host.
 */
public class CountryCodeSmsPresenter implements SendSmsView {

    protected LoadingView2<?> host;
    protected SendSmsController controller;

    public CountryCodeSmsPresenter(LoadingView2<?> host, View view) {
        this.host = host;
        controller = new PhoneSmsController(this, view);
    }

    @Override
    public void addControllerView(View view) {
        //nothing
    }

    @Override
    public FragmentActivity getActivity() {
        return host.getActivity();
    }

    @Override
    public void showLoading() {
        host.showLoading();
    }

    @Override
    public void dismissLoading() {
        host.dismissLoading();
    }

    @Override
    public void onPostSuccess(SendSmsResult result) {
        onSendSuccess(result);
    }

    @Override
    public void onPostFailure(EpassportException e) {
        host.onPostFailure(e);
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        return host.getOwnerFragmentManager();
    }

    @Override
    public int mode() {
        return host.mode();
    }

    public void onSendSuccess(SendSmsResult smsResult) {
        // A null result or any other result code, such as 0, leaves the button without a
        // countdown.
        if (smsResult != null && smsResult.getResult() == 1) {
            controller.startCountdown();
        }
    }

    @Override
    public void detach() {
        // Unsubscribing first stops pending results from arriving, then any loading indicator is
        // closed through the outer host.
        controller.onDetach();
        dismissLoading();
    }

    @Override
    public void destroy() {
        // Calls that forward to the outer host must not follow destroy, since host is now null.
        host = null;
        controller.onDestroy();
    }
}
