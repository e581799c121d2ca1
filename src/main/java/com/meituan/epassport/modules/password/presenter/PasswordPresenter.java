/*
 * Drives two password-reset flows over AccountApi, turning each user step into one RxJava request
 * whose progress, success and failure go back through PasswordContract.View2. In the account flow,
 * requestMaskPhone builds verifyParams, and requestPasswordSms copies login and part_key from it
 * into smsParams. submitSmsCode then verifies the code and stores login and partKey, and
 * resetPasswordByAccount sends them with verify_event "4". In the mobile flow, requestSmsCode and
 * submitMobileCode share mobileParams, and a verified code leads to fetchAccountList.
 * resetPasswordByMobile sends verify_event "3" with the login and partKey fields, which setLogin,
 * setPartKey or a successful submitSmsCode assign.
 */
package com.meituan.epassport.modules.password.presenter;

import com.google.gson.Gson;
import com.meituan.epassport.R;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.password.PasswordContract;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.utils.Logger;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class PasswordPresenter implements PasswordContract.Presenter {

    /**
     * Stays null after the second constructor until PasswordPresenter_MembersInjector assigns it,
     * so injection must happen before any request method runs; otherwise the api calls fail with
     * NullPointerException.
     */
    @Inject
    AccountApi api;

    private PasswordContract.View2 view;
    private SchedulerProvider schedulers;
    /**
     * Collects every subscription this presenter starts so that clearSubscriptions can unsubscribe
     * them together.
     */
    private CompositeSubscription subscriptions;

    /**
     * This field and partKey below are what submitPassword sends; they are assigned by setLogin
     * and setPartKey or copied from smsParams after a successful submitSmsCode.
     */
    private String login;

    private String partKey;

    /**
     * Request maps are kept between calls so later steps reuse earlier values: verifyParams from
     * requestMaskPhone feeds requestPasswordSms, smsParams is shared by requestPasswordSms and
     * submitSmsCode, and mobileParams by requestSmsCode, submitMobileCode and fetchAccountList.
     * Captcha values added on a retry stay in the map for the following requests.
     */
    private HashMap<String, String> verifyParams;
    private HashMap<String, String> smsParams;
    private HashMap<String, String> mobileParams;
    /**
     * Set from requestPasswordSms's codeBack and read only when that request succeeds, so a later
     * call overwrites it before an earlier request's response is handled.
     */
    private boolean nextPageOnSend = false;

    public PasswordPresenter(PasswordContract.View2 view, AccountApi api, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.api = api;
        schedulers = schedulerProvider;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Leaves api unset; the AccountApi arrives afterwards through member injection.
     */
    public PasswordPresenter(PasswordContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulers = schedulerProvider;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void setLogin(String login) {
        this.login = login;
    }


    @Override
    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    /**
     * Looks up the masked phone for an account. It builds a fresh verifyParams from the given
     * partKey and login, which requestPasswordSms later requires, and passes the phone to
     * getMaskPhoneSuccess.
     */
    @Override
    public void requestMaskPhone(String partKey, String login) {

        verifyParams = new HashMap<>();
        verifyParams.put("part_key", partKey);
        verifyParams.put("login", login);
        verifyParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        // captcha_v_token starts empty; the captcha retry below replaces it and adds captcha_code.
        verifyParams.put("captcha_v_token", "");

        // The function given to CaptchaHelper writes its two strings into the global AccountParams
        // before requesting, but the request body is verifyParams, built from this method's own
        // arguments, not from those two strings.
        Subscription subscription = CaptchaHelper.withCaptcha(new Func2<String, String, Observable<BizApiResponse<PhoneInfo>>>() {
            @Override
            public Observable<BizApiResponse<PhoneInfo>> call(String partKey, String login) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setPartKey(partKey);
                params.setLogin(login);
                return api.getMaskPhone(verifyParams);
            }
        })
                .compose(ResponseTransformers.<PhoneInfo>checkResponseTransformer())
                .compose(schedulers.<BizApiResponse<PhoneInfo>>schedulersTransformer())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneInfo>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneInfo>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.handleError(view, throwable, 4, new Func2<String, String, Observable<BizApiResponse<PhoneInfo>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneInfo>> call(String captchaCode, String captchaToken) {

                                verifyParams.put("captcha_v_token", captchaToken);
                                verifyParams.put("captcha_code", captchaCode);
                                return api.getMaskPhone(verifyParams)
                                        .compose(ResponseTransformers.<PhoneInfo>checkResponseTransformer())
                                        .subscribeOn(schedulers.io());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<PhoneInfo>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneInfo>>() {
                    @Override
                    public void call(BizApiResponse<PhoneInfo> result) {
                        view.showProgress(false);
                        // A missing body or missing data ends the request silently: progress is
                        // already hidden and the view gets no callback.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        view.getMaskPhoneSuccess(result.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });

        subscriptions.add(subscription);
    }


    /**
     * Loads the accounts tied to the verified phone by posting mobileParams as submitMobileCode
     * left them (mobile, intercode, sms_code, verify_event "3"). Only a response with a non-null
     * list moves the view on, in order: next page, a success toast, then the list.
     */
    private void fetchAccountList() {
        Subscription subscription = api.fetchAccountList(mobileParams)
                .compose(ResponseTransformers.<AccInfo>checkResponseTransformer())
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<AccInfo>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<AccInfo>>() {
                    @Override
                    public void call(BizApiResponse<AccInfo> result) {
                        view.showProgress(false);
                        // Logs the data as JSON before the null check, so a response whose data is
                        // null is logged too.
                        Logger.e("K.Example", "list:" + new Gson().toJson(result.getData()));

                        if (result.getData() == null || result.getData().getList() == null) {
                            return;
                        }
                        view.showNextPager();
                        view.showToast(R.string.biz_fetch_account_list_success);
                        view.showAccountList(result.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sends the reset SMS for the account found by requestMaskPhone; without an earlier
     * requestMaskPhone, verifyParams is null and the call does nothing. verify_event "4" and the
     * account keys are rewritten on every call, while any captcha values from an earlier retry
     * remain in smsParams.
     */
    @Override
    public void requestPasswordSms(boolean codeBack) {
        if (verifyParams == null) {
            return;
        }
        nextPageOnSend = codeBack;

        if (smsParams == null) {
            smsParams = new HashMap<>();
        }
        smsParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        smsParams.put("verify_event", "4");
        smsParams.put("login", verifyParams.get("login"));
        smsParams.put("part_key", verifyParams.get("part_key"));

        Subscription subscription = api.sendPasswordSms(smsParams)
                .compose(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .compose(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        // The retry function adds the captcha token and code to smsParams and
                        // resends the same map, so the values also travel with the later
                        // submitSmsCode.
                        return ErrorHandler.handleError(view, throwable, 4, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {

                                smsParams.put("captcha_v_token", captchaToken);
                                smsParams.put("captcha_code", captchaCode);
                                return api.sendPasswordSms(smsParams)
                                        .compose(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                                        .subscribeOn(schedulers.io());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);

                        // Only a result code of 1 counts as sent; any other code ends quietly with
                        // progress hidden.
                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }
                        view.countdownSmsPassword();

                        // With codeBack true the view starts the countdown and also moves to the
                        // next page; with false only the countdown runs.
                        if (nextPageOnSend) {
                            view.showNextPager();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Verifies the SMS code against smsParams, so it expects requestPasswordSms to have filled
     * login and part_key already; a map created here holds only sms_code.
     */
    @Override
    public void submitSmsCode(String smsCode) {
        if (smsParams == null) {
            smsParams = new HashMap<>();
        }
        smsParams.put("sms_code", smsCode);

        Subscription subscription = api.verifySmsCode(smsParams)
                .compose(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);

                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }


                        view.showToast(R.string.biz_mobile_verify_success);
                        view.showNextPager();
                        // Copying login and part_key into the fields is what lets a later
                        // resetPasswordByAccount send them.
                        login = smsParams.get("login");
                        partKey = smsParams.get("part_key");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Resets with verify_event "4", the same event sent with the password SMS.
     */
    @Override
    public void resetPasswordByAccount(String newPassword) {
        submitPassword(newPassword, "4");
    }

    /**
     * Resets with verify_event "3", the event under which submitMobileCode verified the phone. The
     * mobile-flow methods here never assign login or partKey, so they must come from setLogin and
     * setPartKey first.
     */
    @Override
    public void resetPasswordByMobile(String newPassword) {

        submitPassword(newPassword, "3");
    }

    /**
     * Builds a fresh map on each call from the login and partKey fields, so unset fields are put
     * into it as null. Only a result code of 1 reaches showFinishDialog.
     */
    private void submitPassword(String newPassword, String verify_event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newpassword", newPassword);
        params.put("login", login);
        params.put("part_key", partKey);
        params.put("verify_event", verify_event);
        params.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");

        Subscription subscription = api.resetPassword(params)
                .compose(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);

                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }

                        view.showFinishDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sends the mobile verification SMS with verify_event "7", using the shared mobileParams and
     * the same captcha wrapper and captcha retry as requestMaskPhone. A result code of 1 starts
     * the SMS countdown; any other code leaves the screen unchanged.
     */
    @Override
    public void requestSmsCode(String phone, String groupCode) {
        if (mobileParams == null) {
            mobileParams = new HashMap<>();
        }

        mobileParams.put("verify_event", "7");
        mobileParams.put("mobile", phone);
        mobileParams.put("intercode", groupCode);
        mobileParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");

        Subscription subscription = CaptchaHelper.withCaptcha(new Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
            @Override
            public Observable<BizApiResponse<SendSmsResult>> call(String partKey, String login) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPartKey(partKey);
                accountParams.setLogin(login);

                return api.sendSmsCode(mobileParams);
            }
        })
                .compose(ResponseTransformers.<SendSmsResult>checkResponseTransformer())
                .compose(schedulers.<BizApiResponse<SendSmsResult>>schedulersTransformer())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<SendSmsResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<SendSmsResult>> call(Throwable throwable) {
                        view.showProgress(false);

                        // The captcha token and code are written into mobileParams, so they also
                        // accompany the later submitMobileCode and fetchAccountList requests.
                        return ErrorHandler.handleError(view, throwable, 7, new Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
                            @Override
                            public Observable<BizApiResponse<SendSmsResult>> call(String captchaCode, String captchaToken) {
                                mobileParams.put("captcha_v_token", captchaToken);
                                mobileParams.put("captcha_code", captchaCode);
                                return api.sendSmsCode(mobileParams)
                                        .compose(ResponseTransformers.<SendSmsResult>checkResponseTransformer())
                                        .subscribeOn(schedulers.io());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<SendSmsResult>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<SendSmsResult>>() {
                    @Override
                    public void call(BizApiResponse<SendSmsResult> result) {
                        view.showProgress(false);

                        if (result == null || result.getData() == null) {
                            return;
                        }

                        if (result.getData().result == 1) {
                            view.countdownSmsCode();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Verifies the phone code. It overwrites verify_event with "3" and refills mobile, intercode
     * and part_type, so the map matches the numbers passed in here even if requestSmsCode used
     * others. On success it chains straight into fetchAccountList, which reuses this same map.
     */
    @Override
    public void submitMobileCode(String smsCode, String phone, String interCode) {
        if (mobileParams == null) {
            mobileParams = new HashMap<>();
        }

        mobileParams.put("verify_event", "3");
        mobileParams.put("mobile", phone);
        mobileParams.put("intercode", interCode);
        mobileParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        mobileParams.put("sms_code", smsCode);

        Subscription subscription = api.verifyMobileCode(mobileParams)
                .compose(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .subscribeOn(schedulers.io())
                .compose(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);
                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }

                        view.showToast(R.string.biz_mobile_verify_success);
                        // Started from inside this success handler and added to subscriptions on
                        // its own, so clearSubscriptions stops it as well.
                        fetchAccountList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * CompositeSubscription.clear unsubscribes every pending request but keeps the container
     * usable, so the presenter can still start new requests afterwards.
     */
    @Override
    public void clearSubscriptions() {
        subscriptions.clear();
    }
}
