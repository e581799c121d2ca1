/*
 * Drives a password change for a LoadingView2. changePassword builds the request map and runs it
 * through CaptchaHelper.withCaptcha on the io scheduler. Results come back on the main thread to
 * handleSuccess or handleError through small Action adapters. requestChange is the request
 * callback those adapters reach: it records the passwords in the global AccountParams and issues
 * AccountApi.changePassword. Every subscription goes into one CompositeSubscription so unSubscribe
 * can cancel all pending requests, and onDestroy drops the view so the alive checks skip later
 * callbacks. networkApi must be injected before changePassword runs.
 */
package com.meituan.epassport.component;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.basis.Lifecycle;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.utils.ViewAliveChecker;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.model.ChangePasswordResult;
import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.utils.ToastUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PasswordChangePresenter implements Lifecycle {

    /**
     * PasswordChangePresenterInjector sets this field, not the constructor, so it stays null until
     * injection.
     */
    @javax.inject.Inject
    AccountApi networkApi;
    private LoadingView2<BizApiResponse<ChangePasswordResult>> view;
    private CompositeSubscription subscriptions;

    public PasswordChangePresenter(LoadingView2<BizApiResponse<ChangePasswordResult>> view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    public void changePassword(String oldPassword, String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);

        // doOnSubscribe comes after subscribeOn, so showLoading runs on the caller's thread.
        // onNext and onError arrive on the main thread.
        Subscription subscription = CaptchaHelper.withCaptcha(PasswordChangeRequestFunc.create(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PasswordChangeLoadingAction.create(this))
                .subscribe(PasswordChangeSuccessAction.create(this), PasswordChangeErrorAction.create(this));

        subscriptions.add(subscription);
    }

    /**
     * Called through PasswordChangeRequestFunc with the two strings the captcha flow supplies.
     * They are written into the shared AccountParams before the request is sent, so they stay
     * there even if the request then fails.
     */
    Observable requestChange(HashMap params, String oldPwd, String newPwd) {
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        accountParams.setOldPassword(oldPwd);
        accountParams.setNewPassword(newPwd);

        return networkApi.changePassword(params);
    }

    void showLoading() {
        view.showLoading();
    }


    void handleSuccess(BizApiResponse response) {
        if (ViewAliveChecker.isAlive(view)) {
            view.dismissLoading();
            view.onPostSuccess(response);
        }
    }

    /**
     * Every error, of any type, shows the same network-unavailable toast. The alive check keeps a
     * callback that arrives after onDestroy from touching the dropped view.
     */
    void handleError(Throwable throwable) {
        if (ViewAliveChecker.isAlive(view)) {
            view.dismissLoading();
            FragmentActivity activity = view.getActivity();
            ToastUtils.show(activity, activity.getString(R.string.network_unavailable_please_check));
        }
    }

    @Override
    public void unSubscribe() {
        this.subscriptions.clear();
        view.dismissLoading();
    }

    @Override
    public void onDestroy() {
        this.view = null;
    }

    @Override
    public boolean isAlive() {
        return ViewAliveChecker.isAlive(this.view);
    }
}
