/*
 * Chooses how a failed request reaches the user. A captcha challenge from the server opens the
 * captcha dialog, and the code typed there is sent with the challenge's token to the caller's
 * retry function. If the retry fails with another challenge, the dialog opens again. Any other
 * error either passes through unchanged or, through showError, becomes a toast with the message
 * chosen by ErrorMapper. The overloads that take a view find the activity behind it and then go
 * down the same path.
 */
package com.meituan.epassport.network.errorhanding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.BaseView2;
import com.meituan.epassport.core.error.CaptchaHelper;
import com.meituan.epassport.utils.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * Error handling of the presenters: a captcha challenge is answered in a dialog and the request
 * retried with (captchaCode, captchaToken); any other error is shown as a toast.
 */
public class ErrorHandler {

    /**
     * Returns an Observable that emits nothing until the user answers the dialog. After that it
     * emits the retry's own values or error, so the caller can subscribe once and get the result
     * of the whole exchange.
     */
    public static <T> Observable<T> handleError(Throwable e, FragmentActivity activity, int type,
                                                Func2<String, String, Observable<T>> retry) {
        // Without an activity there is no fragment manager to host the dialog, so the error is
        // passed on as it is, as is any error that did not come from the server.
        if (!(e instanceof ServerException) || activity == null) {
            return Observable.error(e);
        }
        ServerException serverException = (ServerException) e;
        // The builder decides from the server exception and the request type whether a captcha is
        // asked for. A ServerException without a challenge is passed on unchanged.
        CaptchaHelper.Config.Builder builder = CaptchaHelper.builder(serverException).setType(type);
        if (!builder.needsCaptcha()) {
            return Observable.error(e);
        }
        // The retry is sent the token of this challenge, and the dialog is given the same token.
        String captchaToken = serverException.getCaptchaToken();
        // Because the Observable is created lazily, the dialog is shown on subscription and not
        // when handleError is called.
        return Observable.create(subscriber -> CaptchaHelper.show(activity.getSupportFragmentManager(),
                builder.setToken(captchaToken).setCallback(code -> {
                    // A new challenge of the retry opens the dialog again, on the main thread.
                    retry.call(code, captchaToken).observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(error -> handleError(error, activity, type, retry)).subscribe(subscriber);
                    return null;
                }).build()));
    }

    /**
     * Both view overloads end in the activity-based handleError. A view that is neither a Fragment
     * nor a FragmentActivity, or a fragment with no activity, yields null, and the error is passed
     * through.
     */
    public static <T> Observable<T> handleError(BaseView2 view, Throwable e, int type,
                                                Func2<String, String, Observable<T>> retry) {
        return handleCaptchaError(view, e, type, retry);
    }

    public static <T> Observable<T> handleCaptchaError(BaseView2 view, Throwable e, int type,
                                                       Func2<String, String, Observable<T>> retry) {
        return handleError(e, activityOf(view), type, retry);
    }

    public static void handleError(BaseView2 view, Throwable e, int behavior) {
        handleError(view, e);
    }

    public static void handleError(BaseView2 view, Throwable e) {
        showError(view, e);
    }

    /**
     * A null activity makes ToastUtils.show do nothing, so the error is dropped silently.
     */
    public static void showError(BaseView2 view, Throwable e) {
        ToastUtils.show(activityOf(view), ErrorMapper.toBizApiException(e).getShowMessage());
    }

    /**
     * A fragment is asked for its host activity, and an activity is used directly. Any other view
     * gives null.
     */
    private static FragmentActivity activityOf(BaseView2 view) {
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        return view instanceof FragmentActivity ? (FragmentActivity) view : null;
    }
}
