package com.meituan.epassport.modules.password.presenter;

import com.google.gson.Gson;
import com.meituan.epassport.R;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.password.PasswordContract;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.utils.Logger;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Subscription;
import rx.c_2;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the state shared by the reset steps. The account lookup fills verifyParams, the password
 * SMS steps use smsParams, and the mobile steps use mobileParams. Every request is stored in
 * subscriptions and hides progress on both success and error.
 */
public class PasswordPresenter implements PasswordContract.Presenter {

    @Inject
    AccountApi api;

    private PasswordContract.View2 view;
    private SchedulerProvider schedulers;
    private CompositeSubscription subscriptions;

    private String login;

    private String partKey;

    private HashMap<String, String> verifyParams;
    private HashMap<String, String> smsParams;
    private HashMap<String, String> mobileParams;
    private boolean nextPageOnSend = false;

    public PasswordPresenter(PasswordContract.View2 view, AccountApi api, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.api = api;
        schedulers = schedulerProvider;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * This constructor leaves api unset. PasswordPresenter_MembersInjector must fill it before any
     * request method runs.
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

    @Override
    public void requestMaskPhone(String partKey, String login) {

        // A new map is built per lookup, so requestPasswordSms always copies the login and part
        // key of the latest lookup. captcha_v_token starts empty and is changed only by the
        // captcha retry below.
        verifyParams = new HashMap<>();
        verifyParams.put("part_key", partKey);
        verifyParams.put("login", login);
        verifyParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        verifyParams.put("captcha_v_token", "");

        Subscription subscription = CaptchaHelper.withCaptcha(new Func2<String, String, c_2<BizApiResponse<PhoneInfo>>>() {
            @Override
            public c_2<BizApiResponse<PhoneInfo>> call(String partKey, String login) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setPartKey(partKey);
                params.setLogin(login);
                return api.getMaskPhone(verifyParams);
            }
        })
                .a(ResponseTransformers.<PhoneInfo>checkResponseTransformer())
                .a(schedulers.<BizApiResponse<PhoneInfo>>schedulersTransformer())
                .s(new Func1<Throwable, c_2<? extends BizApiResponse<PhoneInfo>>>() {
                    @Override
                    public c_2<? extends BizApiResponse<PhoneInfo>> call(Throwable throwable) {
                        // Progress is hidden before ErrorHandler takes the error together with the
                        // retry below.
                        view.showProgress(false);
                        return ErrorHandler.handleError(view, throwable, 4, new Func2<String, String, c_2<BizApiResponse<PhoneInfo>>>() {
                            @Override
                            public c_2<BizApiResponse<PhoneInfo>> call(String captchaCode, String captchaToken) {

                                // The captcha fields go into the shared map, so they also stay on
                                // any later request sent with verifyParams.
                                verifyParams.put("captcha_v_token", captchaToken);
                                verifyParams.put("captcha_code", captchaCode);
                                return api.getMaskPhone(verifyParams)
                                        .a(ResponseTransformers.<PhoneInfo>checkResponseTransformer())
                                        .d(schedulers.io());
                            }
                        });
                    }
                })
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<PhoneInfo>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<PhoneInfo>>() {
                    @Override
                    public void call(BizApiResponse<PhoneInfo> result) {
                        view.showProgress(false);
                        // A response without data ends quietly; the view gets no callback and no
                        // error.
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

        subscriptions.a(subscription);
    }


    /**
     * Sends mobileParams as submitMobileCode left it, including its sms_code and verify_event "3".
     */
    private void fetchAccountList() {
        Subscription subscription = api.fetchAccountList(mobileParams)
                .a(ResponseTransformers.<AccInfo>checkResponseTransformer())
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<AccInfo>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<AccInfo>>() {
                    @Override
                    public void call(BizApiResponse<AccInfo> result) {
                        view.showProgress(false);
                        Logger.e("K.Example", "list:" + new Gson().b(result.getData()));

                        // A null list ends here: no page switch, no toast, no error.
                        if (result.getData() == null || result.getData().getList() == null) {
                            return;
                        }
                        // The next page is shown before the list is handed to the view.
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

        subscriptions.a(subscription);
    }

    @Override
    public void requestPasswordSms(boolean codeBack) {
        // Without a prior requestMaskPhone there is no login or part key to copy, so the call is
        // ignored.
        if (verifyParams == null) {
            return;
        }
        // Kept in a field and read only when the response arrives. A second call made before then
        // decides the page switch for both.
        nextPageOnSend = codeBack;

        // smsParams is reused across calls. Captcha fields and sms_code from earlier calls stay in
        // it.
        if (smsParams == null) {
            smsParams = new HashMap<>();
        }
        smsParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        smsParams.put("verify_event", "4");
        smsParams.put("login", verifyParams.get("login"));
        smsParams.put("part_key", verifyParams.get("part_key"));

        Subscription subscription = api.sendPasswordSms(smsParams)
                .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .s(new Func1<Throwable, c_2<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public c_2<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.handleError(view, throwable, 4, new Func2<String, String, c_2<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public c_2<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {

                                // Written into the shared smsParams, so later SMS and verify
                                // requests carry these captcha values too.
                                smsParams.put("captcha_v_token", captchaToken);
                                smsParams.put("captcha_code", captchaCode);
                                return api.sendPasswordSms(smsParams)
                                        .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                                        .d(schedulers.io());
                            }
                        });
                    }
                })
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);

                        // Only result 1 counts as sent. Any other value stops here with no
                        // countdown and no error shown.
                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }
                        view.countdownSmsPassword();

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
        subscriptions.a(subscription);
    }

    @Override
    public void submitSmsCode(String smsCode) {
        // If requestPasswordSms never ran, this map has no login or part_key. A success below then
        // sets both fields to null.
        if (smsParams == null) {
            smsParams = new HashMap<>();
        }
        smsParams.put("sms_code", smsCode);

        Subscription subscription = api.verifySmsCode(smsParams)
                .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);

                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }


                        view.showToast(R.string.biz_mobile_verify_success);
                        view.showNextPager();
                        // These become the values submitPassword sends, replacing anything set
                        // through setLogin or setPartKey.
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

        subscriptions.a(subscription);
    }

    @Override
    public void resetPasswordByAccount(String newPassword) {
        // The account and mobile routes differ only in verify_event: "4" here, "3" for
        // resetPasswordByMobile.
        submitPassword(newPassword, "4");
    }

    @Override
    public void resetPasswordByMobile(String newPassword) {

        submitPassword(newPassword, "3");
    }

    /**
     * Reads the login and partKey fields at call time; a null one goes into the map as null. The
     * map is new per call, so no captcha or code fields from earlier steps are sent.
     */
    private void submitPassword(String newPassword, String verify_event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newpassword", newPassword);
        params.put("login", login);
        params.put("part_key", partKey);
        params.put("verify_event", verify_event);
        params.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");

        Subscription subscription = api.resetPassword(params)
                .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<PhoneResult>>() {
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

        subscriptions.a(subscription);
    }

    @Override
    public void requestSmsCode(String phone, String groupCode) {
        // mobileParams is shared with submitMobileCode and fetchAccountList. Each call overwrites
        // verify_event, mobile, intercode and part_type but leaves older keys such as sms_code in
        // place.
        if (mobileParams == null) {
            mobileParams = new HashMap<>();
        }

        mobileParams.put("verify_event", "7");
        mobileParams.put("mobile", phone);
        mobileParams.put("intercode", groupCode);
        mobileParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");

        Subscription subscription = CaptchaHelper.withCaptcha(new Func2<String, String, c_2<BizApiResponse<PhoneResult>>>() {
            @Override
            public c_2<BizApiResponse<PhoneResult>> call(String partKey, String login) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPartKey(partKey);
                accountParams.setLogin(login);

                return api.sendSmsCode(mobileParams);
            }
        })
                .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .s(new Func1<Throwable, c_2<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public c_2<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);

                        // 7 matches the verify_event of this request, as 4 does for the
                        // account-based steps.
                        return ErrorHandler.handleError(view, throwable, 7, new Func2<String, String, c_2<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public c_2<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                // Stored in the shared map, so the later code check and account
                                // list requests also carry these captcha values.
                                mobileParams.put("captcha_v_token", captchaToken);
                                mobileParams.put("captcha_code", captchaCode);
                                return api.sendSmsCode(mobileParams)
                                        .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                                        .d(schedulers.io());
                            }
                        });
                    }
                })
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);

                        if (result == null || result.getData() == null) {
                            return;
                        }

                        // A result other than 1 ends without a countdown or an error message.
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
        subscriptions.a(subscription);
    }

    @Override
    public void submitMobileCode(String smsCode, String phone, String interCode) {
        if (mobileParams == null) {
            mobileParams = new HashMap<>();
        }

        mobileParams.put("verify_event", "3");
        mobileParams.put("mobile", phone);
        mobileParams.put("intercode", interCode);
        mobileParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        // sms_code stays in mobileParams after this call and is sent with later requests built on
        // the same map.
        mobileParams.put("sms_code", smsCode);

        Subscription subscription = api.verifyMobileCode(mobileParams)
                .a(ResponseTransformers.<PhoneResult>checkResponseTransformer())
                .d(schedulers.io())
                .a(schedulers.<BizApiResponse<PhoneResult>>schedulersTransformer())
                .b(new rx.c.b() {
                    @Override
                    public void a() {
                        view.showProgress(true);
                    }
                })
                .b(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        view.showProgress(false);
                        if (result == null || result.getData() == null || result.getData().result != 1) {
                            return;
                        }

                        view.showToast(R.string.biz_mobile_verify_success);
                        // The account list is fetched only after the code is confirmed, and with
                        // this same map.
                        fetchAccountList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.a(subscription);
    }

    @Override
    public void clearSubscriptions() {
        // Covers every request this presenter started, since each one is stored in subscriptions.
        subscriptions.a();
    }
}
