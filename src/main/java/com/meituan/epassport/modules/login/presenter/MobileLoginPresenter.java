/*
 * Drives SMS-code login and the sending of SMS codes, each as a self-contained RxJava chain built
 * and subscribed inside its presenter method. Each method first rebuilds its parameter map, then
 * wraps the API call with CaptchaHelper.withCaptcha and checks the response. On error,
 * ErrorHandler.handleCaptchaError gets a retry function that writes captcha values into the same
 * map. Network work runs on baseView.io() and view updates on baseView.ui(), and every
 * subscription goes into one CompositeSubscription that unsubscribe clears. Login results go to
 * the view in behavior 0 and to the plugin verify handler in behavior 1, while a successful send
 * starts a countdown that is forwarded to the view.
 */
package com.meituan.epassport.modules.login.presenter;

import android.support.v4.app.Fragment;

import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.login.MobileLoginContract;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.plugin.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class MobileLoginPresenter implements MobileLoginContract.Presenter {
    /**
     * Part type sent in behavior 1 instead of the caller's value.
     */
    private static final String DEFAULT_PART_TYPE = "0";

    @Inject
    AccountApi api;
    private MobileLoginContract.View2 view;
    private SchedulerProvider baseView;
    private CompositeSubscription subscriptions;

    /**
     * Body for loginByMobile, cleared at the start of every loginWithSms; a captcha retry adds
     * captcha_v_token and captcha_code to it.
     */
    private Map<String, String> mobileParams = new HashMap<>();
    /**
     * Body for sendSmsCode, cleared and filled the same way by sendSmsCode.
     */
    private Map<String, String> retrieveParams = new HashMap<>();

    @Override
    public void loginWithSms(MobileLoginInfo loginInfo) {
        mobileParams.clear();
        mobileParams.put("mobile", loginInfo.getMobile().toString());
        mobileParams.put("sms_code", loginInfo.getSmsCode().toString());
        // Concatenation with "" gives text, so a null reference would become "null".
        mobileParams.put("intercode", loginInfo.getInterCode() + "");
        mobileParams.put("part_type", loginInfo.getPartType() + "");
        // Behavior 1 replaces part_type with DEFAULT_PART_TYPE and takes dynamic_bg_source from
        // AccountGlobal; any other behavior sends that source empty.
        if (view.getBehavior() == 1) {
            mobileParams.put("part_type", DEFAULT_PART_TYPE);
            mobileParams.put("dynamic_bg_source", AccountGlobal.INSTANCE.getVerifyBgsource() + "");
        } else {
            mobileParams.put("dynamic_bg_source", "");
        }

        // The first attempt passes its captcha values through the global AccountParams, while a
        // retry puts them into mobileParams instead.
        Subscription subscription = CaptchaHelper
                .withCaptcha(new Func2() {
                    public Object call(Object captchaCode, Object captchaToken) {
                        return loginWithCaptcha((String) captchaCode, (String) captchaToken);
                    }

                    public Observable<BizApiResponse<User>> loginWithCaptcha(String captchaCode, String captchaToken) {
                        AccountGlobal global = AccountGlobal.INSTANCE;
                        AccountParams params = global.getAccountParams();
                        params.setCaptchaCode(captchaCode);
                        params.setCaptchaToken(captchaToken);
                        return api.loginByMobile(mobileParams);
                    }
                })
                .compose(ResponseTransformers.checkResponseTransformer())
                .observeOn(baseView.ui())
                .onErrorResumeNext(new Func1() {
                    @Override
                    public Object call(Object error) {
                        return recoverFromError((Throwable) error);
                    }

                    public Observable<? extends BizApiResponse<User>> recoverFromError(Throwable e) {
                        // Hides progress before the captcha handling takes over; the observable
                        // that handleCaptchaError returns replaces the failed login.
                        view.showProgress(false);
                        return ErrorHandler.handleCaptchaError(view, e, 2, new Func2() {
                            @Override
                            public Object call(Object captchaCode, Object captchaToken) {
                                return retryLogin((String) captchaCode, (String) captchaToken);
                            }

                            public Observable<BizApiResponse<User>> retryLogin(String captchaCode, String captchaToken) {
                                // These keys stay in mobileParams until the next loginWithSms
                                // clears it, so a further retry in the same attempt overwrites
                                // them.
                                mobileParams.put("captcha_v_token", captchaToken);
                                mobileParams.put("captcha_code", captchaCode);
                                // The retry is checked by the same transformer and subscribed on
                                // io; if it fails, the error reaches the error action of the
                                // subscriber below.
                                return api.loginByMobile(mobileParams)
                                        .compose(ResponseTransformers.checkResponseTransformer())
                                        .subscribeOn(baseView.io());
                            }
                        });
                    }
                }).subscribeOn(baseView.io()).observeOn(baseView.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object response) {
                        handleLoginSuccess((BizApiResponse<User>) response);
                    }

                    public void handleLoginSuccess(BizApiResponse<User> response) {
                        view.showProgress(false);
                        User user = response.getData();
                        // The weak-password code is shown in addition to the success handling
                        // below, not instead of it, in both behaviors.
                        if (user.isWeakPassword()) view.showErrorCode(view.getBehavior());
                        // Behaviors other than 0 and 1 only hide progress.
                        switch (view.getBehavior()) {
                            case 0:
                                view.onLoginSuccess(user);
                                view.onUserUpdated(user);
                                break;
                            case 1:
                                // Behavior 1 requires the view to be a Fragment; its activity goes
                                // to the verify handler.
                                Fragment fragment = (Fragment) view;
                                PluginRegistry.getInstance().getVerifyHandler().onPhoneVerified(fragment.getActivity(), user);
                                break;
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object error) {
                        handleLoginError((Throwable) error);
                    }

                    public void handleLoginError(Throwable e) {
                        view.showProgress(false);
                        // handleError runs for every behavior before the switch adds the reporting
                        // for each behavior.
                        ErrorHandler.handleError(view, e, view.getBehavior());
                        switch (view.getBehavior()) {
                            case 0:
                                view.onLoginFailed(e);
                                break;
                            case 1:
                                Fragment fragment = (Fragment) view;
                                PluginRegistry.getInstance().getVerifyHandler().onPhoneVerifyFailed(fragment.getActivity(), e);
                                break;
                        }
                    }
                });
        // Each call adds a new subscription, and earlier ones stay tracked until unsubscribe.
        subscriptions.add(subscription);
    }

    @Override
    public void sendSmsCode(RetrieveInfo retrieveInfo) {
        retrieveParams.clear();
        retrieveParams.put("mobile", retrieveInfo.getMobile());
        retrieveParams.put("part_type", retrieveInfo.getPartType() + "");
        retrieveParams.put("intercode", retrieveInfo.getIntercode() + "");
        // retrieveParams gets the same part_type and dynamic_bg_source rules as mobileParams.
        if (view.getBehavior() == 1) {
            retrieveParams.put("part_type", DEFAULT_PART_TYPE);
            retrieveParams.put("dynamic_bg_source", AccountGlobal.INSTANCE.getVerifyBgsource() + "");
        } else {
            retrieveParams.put("dynamic_bg_source", "");
        }

        // Has the same chain shape as loginWithSms, but a success only drives the countdown, and
        // errors go to ErrorHandler.showError without any behavior switch.
        Subscription subscription = CaptchaHelper.withCaptcha(new Func2() {
            @Override
            public Object call(Object captchaCode, Object captchaToken) {
                return sendSms((String) captchaCode, (String) captchaToken);
            }

            public Observable<BizApiResponse<SendSmsResult>> sendSms(String captchaCode, String captchaToken) {
                AccountGlobal global = AccountGlobal.INSTANCE;
                AccountParams params = global.getAccountParams();
                params.setCaptchaCode(captchaCode);
                params.setCaptchaToken(captchaToken);
                return api.sendSmsCode(retrieveParams);
            }
        })
                .compose(ResponseTransformers.checkResponseTransformer())
                .observeOn(baseView.ui())
                .onErrorResumeNext(new Func1() {
                    @Override
                    public Object call(Object error) {
                        return recoverFromError((Throwable) error);
                    }

                    public Observable<BizApiResponse<SendSmsResult>> recoverFromError(Throwable e) {
                        view.showProgress(false);
                        return ErrorHandler.handleCaptchaError(view, e, 2, new Func2() {
                            @Override
                            public Object call(Object captchaCode, Object captchaToken) {
                                return retrySend((String) captchaCode, (String) captchaToken);
                            }

                            public Observable<BizApiResponse<SendSmsResult>> retrySend(String captchaCode, String captchaToken) {
                                // Captcha keys remain in retrieveParams until the next sendSmsCode
                                // clears it.
                                retrieveParams.put("captcha_v_token", captchaToken);
                                retrieveParams.put("captcha_code", captchaCode);
                                // Like the login retry, the retried send also goes through
                                // checkResponseTransformer.
                                return api.sendSmsCode(retrieveParams)
                                        .compose(ResponseTransformers.checkResponseTransformer())
                                        .subscribeOn(baseView.io());
                            }
                        });
                    }
                })
                .subscribeOn(baseView.io())
                .observeOn(baseView.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object response) {
                        handleSendSuccess((BizApiResponse<SendSmsResult>) response);
                    }

                    public void handleSendSuccess(BizApiResponse<SendSmsResult> response) {
                        view.showProgress(false);
                        // The countdown starts only when data is present and its result is 1; any
                        // other response just hides progress.
                        if (response.getData() != null && response.getData().getResult() == 1) {
                            startCountdown();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object error) {
                        handleSendError((Throwable) error);
                    }

                    public void handleSendError(Throwable e) {
                        view.showProgress(false);
                        // Send errors are only shown; no failure callback on the view or the
                        // verify handler is called.
                        ErrorHandler.showError(view, e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every tracked login and send but leaves the composite usable for
        // later calls.
        subscriptions.clear();
    }

    private void startCountdown() {
        // Passes baseView to CaptchaHelper.countdown; each tick's second value goes to
        // view.countdown, and the finish callback goes to view.onSmsSent.
        CaptchaHelper.countdown(this.baseView, new CaptchaHelper.Callback() {
            @Override
            public void onFinish() {
                view.onSmsSent();
            }

            @Override
            public void onTick(Integer second) {
                view.countdown(second);
            }
        });
    }


    /**
     * Leaves api to field injection by MobileLoginPresenter_MembersInjector; the other constructor
     * sets it directly.
     */
    public MobileLoginPresenter(MobileLoginContract.View2 view,
                                SchedulerProvider baseView) {
        this.view = view;
        this.baseView = baseView;
        this.subscriptions = new CompositeSubscription();
    }

    public MobileLoginPresenter(MobileLoginContract.View2 view,
                                AccountApi api,
                                SchedulerProvider baseView) {
        this.view = view;
        this.api = api;
        this.baseView = baseView;
        this.subscriptions = new CompositeSubscription();
    }
}
