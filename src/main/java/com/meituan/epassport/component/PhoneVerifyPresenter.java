/*
 * Sends an SMS verification code and recovers from server errors that ask for a captcha. sendCode
 * fills the shared params map. doRequest posts it through AccountApi, checks the response, shows
 * loading on subscribe and routes errors through handleError. When a ServerException carries a
 * captcha request, tryCaptchaRecovery builds a CaptchaHelper config whose callback calls
 * retryWithCaptcha, which reruns doRequest with the captcha token and code added. Every
 * subscription is kept in one CompositeSubscription for unSubscribe, and onDestroy clears the view
 * so later callbacks are skipped.
 */
package com.meituan.epassport.component;

import android.text.TextUtils;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.Lifecycle;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.error.CaptchaHelper;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.utils.ViewAliveChecker;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PhoneVerifyPresenter implements Lifecycle {

    private LoadingView2<PhoneResult> view;
    /**
     * Holds the shared request fields. setParams rebuilds this map, and doRequest copies it into
     * every request, captcha retries included.
     */
    private HashMap<String, String> params = new HashMap<>();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * tryCaptchaRecovery sets this just before handleError shows it, so it always holds the most
     * recent captcha config.
     */
    private CaptchaHelper.Config captchaHandler;

    @javax.inject.Inject
    AccountApi networkApi;

    public PhoneVerifyPresenter(LoadingView2<PhoneResult> _view) {
        view = _view;
    }

    /**
     * A blank argument leaves its key out, while verify_event is always sent as "8". For example,
     * setParams("a", "", null, "t") yields only login, verify_event and dynamic_bg_source.
     */
    public void setParams(String login, String partKey, String partType, String tag) {
        params.clear();
        if (!TextUtils.isEmpty(login)) {
            params.put("login", login);
        }
        params.put("verify_event", "8");
        if (!TextUtils.isEmpty(tag)) {
            params.put("dynamic_bg_source", tag);
        }
        if (!TextUtils.isEmpty(partKey)) {
            params.put("part_key", partKey);
        }
        if (!TextUtils.isEmpty(partType)) {
            params.put("part_type", partType);
        }
    }

    public void sendCode(String login, String partKey, String partType, String tag) {
        setParams(login, partKey, partType, tag);
        doRequest(params);
    }

    /**
     * extra is copied first and params second, so on a shared key the stored params win. A retry
     * keeps its captcha_v_token and captcha_code because setParams never puts those keys into
     * params.
     */
    private void doRequest(Map<String, String> extra) {
        Map<String, String> newmap = new HashMap<>();
        if (extra != null && !extra.isEmpty()) {
            newmap.putAll(extra);
        }
        newmap.putAll(params);

        // onErrorResumeNext comes after checkResponseTransformer, so errors raised by the response
        // check also go through handleError. Only errors that handleError re-emits reach onError
        // below.
        Subscription subscription = networkApi.sendVerifyCode(newmap)
                .compose(ResponseTransformers.checkResponseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PhoneVerifyLoadingAction.create(this))
                .onErrorResumeNext(PhoneVerifyErrorFunc.create(this))
                .subscribe(new Subscriber<BizApiResponse<PhoneResult>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isAlive()) {
                            view.dismissLoading();
                            // ErrorHandler converts the raw throwable into the EpassportException
                            // that onPostFailure expects.
                            EpassportException modernEx = ErrorHandler.handle(view, e);
                            view.onPostFailure(modernEx);
                        }
                    }

                    @Override
                    public void onNext(BizApiResponse<PhoneResult> _value) {
                        handleResponse(_value);
                    }

                    // Only data.result == 1 counts as success. A null response or any other result
                    // just hides the loading view, with no callback to the view.
                    public void handleResponse(BizApiResponse<PhoneResult> result) {
                        if (!isAlive()) {
                            return;
                        }
                        view.dismissLoading();
                        if (result != null && result.getData() != null && result.getData().result == 1) {
                            view.onPostSuccess(result.getData());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    void showLoading() {
        view.showLoading();
    }

    /**
     * Returns false when the server error does not ask for a captcha, and handleError then
     * re-emits the error. Otherwise it fills the builder with the error's token, type 8 and a
     * retry callback bound to this same builder, and stores the built config.
     */
    private boolean tryCaptchaRecovery(ServerException e) {
        CaptchaHelper.Config.Builder request = CaptchaHelper.builder(e);
        if (!request.needsCaptcha()) {
            return false;
        }

        request.setToken(e.getCaptchaToken());
        request.setType(8);
        request.setCallback(PhoneVerifyCaptchaFunc.create(this, request));
        captchaHandler = request.build();
        return true;
    }

    /**
     * Returns Void only to fit Func1. The resend is a new subscription that doRequest adds to
     * subscriptions.
     */
    Void retryWithCaptcha(CaptchaHelper.Config.Builder request, String userInput) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("captcha_v_token", request.getToken());
        postParams.put("captcha_code", userInput);
        doRequest(postParams);
        return null;
    }

    /**
     * A dead view or any non-captcha error is re-emitted, so onError runs. A captcha error instead
     * ends the stream empty, so neither onNext nor onError runs, and the dialog's callback later
     * starts the retry.
     */
    Observable<BizApiResponse<PhoneResult>> handleError(Throwable throwable) {
        if (!isAlive()) {
            return Observable.error(throwable);
        }

        if (throwable instanceof ServerException) {
            if (!tryCaptchaRecovery((ServerException) throwable)) {
                return Observable.error(throwable);
            }

            // show the captcha dialog; the request is retried from its callback
            CaptchaHelper.show(view.getOwnerFragmentManager(), captchaHandler);
            // Loading stays hidden while the user types the captcha, and the retry's own
            // doOnSubscribe shows it again.
            view.dismissLoading();
            return Observable.empty();
        }

        return Observable.error(throwable);
    }

    @Override
    public boolean isAlive() {
        return ViewAliveChecker.isAlive(view);
    }

    @Override
    public void onDestroy() {
        this.view = null;
    }

    @Override
    public void unSubscribe() {
        // This also cancels any captcha retry that has already been sent, because retries share
        // the same CompositeSubscription.
        this.subscriptions.clear();
        view.dismissLoading();
    }
}
