/*
 * Runs an account login and handles the server challenges that can interrupt it. getObservable
 * builds the login request from mAccountMap and passes errors through captcha, SMS and Yoda
 * handlers in turn; a handled challenge ends the stream empty and later re-enters execute with
 * extra parameters once the user answers. Successful responses go through a weak-password filter,
 * which can hold a result back and show a dialog whose listener delivers the user to the view
 * instead. Subclasses supply the login parameters and choose whether the weak-password and Yoda
 * checks apply. Every view callback checks isAlive, and onDestroy clears the view reference.
 */
package com.meituan.epassport.core.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.component.SMSVerificationFragment;
import com.meituan.epassport.component.WeakPasswordFragment;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.ExecuteCallback;
import com.meituan.epassport.core.RequestSubscriber;
import com.meituan.epassport.core.basis.Lifecycle;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.error.DialogHelper;
import com.meituan.epassport.core.error.ErrorCodes;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.error.YodaHelper;
import com.meituan.epassport.core.utils.ViewAliveChecker;
import com.meituan.epassport.core.utils.WeakPasswordHelper;
import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 账号登录的基类。
 *
 */
public abstract class AbsAccountPresenter implements ExecuteCallback<AccountLoginInfo>, RequestSubscriber.RequestCallback<BizApiResponse<User>>, Lifecycle {

    /**
     * Package-private so AbsAccountPresenter_MembersInjector can set it; it must be injected
     * before any login request runs.
     */
    @Inject
    AccountApi mPassportApi;
    protected AccountLoginInfo mLoginInfo;
    private LoadingView2<BizApiResponse<User>> owner;
    /**
     * Body of every login request; captcha, SMS and Yoda answers are added to it, and because
     * putAll and put overwrite only matching keys, earlier entries stay for later retries.
     */
    protected Map<String, String> mAccountMap = new HashMap<>();
    /**
     * Created on the first execute and reused afterwards; each execute subscribes it again.
     */
    private RequestSubscriber<BizApiResponse<User>> mLoader;
    /**
     * Collects every login subscription so unSubscribe can cancel all of them at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Written by isNeedYoda immediately before onErrorYodaVerification passes it to
     * startYodaVerification.
     */
    private YodaHelper.YodaConfig mYodaMessage;

    private SimpleDialogFragment.Listener<Map<String, String>> smsListener;
    private SimpleDialogFragment.Listener<User> weakListener;


    /**
     * weakListener calls the view passed here rather than owner, but only after isAlive confirms
     * owner has not been cleared by onDestroy.
     */
    public AbsAccountPresenter(LoadingView2<BizApiResponse<User>> view) {
        this.owner = view;
        // The SMS dialog hands back extra parameters, which go through execute(Map) to retry the
        // login.
        smsListener = data -> {
            if (isAlive()) {
                execute(data);
            }
        };
        weakListener = data -> {
            // Wraps the user saved by the weak-password dialog in a response, so the view receives
            // it through the same onPostSuccess as a normal login.
            BizApiResponse<User> response = new BizApiResponse<>(data, null);
            if (isAlive()) {
                view.onPostSuccess(response);
            }
        };
    }

    /**
     * 根据不同的业务需求，设置不同的登录参数
     */
    protected abstract void initPassportData(@NonNull AccountLoginInfo loginInfo);

    /**
     * 是否检测弱密码
     */
    protected abstract boolean isNeedWeakPassWord();

    /**
     * 设置是否需要 Yoda
     */
    protected abstract boolean isNeedYoda();

    /**
     * Each onErrorResumeNext only sees an error the handler before it passed on as
     * Observable.error; a handler that returns Observable.empty ends the stream with no onNext and
     * no onFailed.
     */
    @Override
    public Observable<BizApiResponse<User>> getObservable() {
        // CaptchaHelper passes the verify and captcha codes to execLogin. The chain then takes
        // onErrorCaptcha, onErrorSMSVerification, onErrorYodaVerification and filterWeakPassword,
        // in that order.
        return CaptchaHelper.withCaptcha((vc, captcha) -> {
            return execLogin(vc, captcha);
        }).compose(ResponseTransformers.checkResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(this::onErrorCaptcha)
                .onErrorResumeNext(this::onErrorSMSVerification)
                .onErrorResumeNext(this::onErrorYodaVerification)
                .filter(this::filterWeakPassword);
    }

    /**
     * Left empty because onNext, onFailed or the challenge handlers already dismiss the loading
     * view.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(BizApiResponse<User> data) {
        if (isAlive()) {
            owner.dismissLoading();
            owner.onPostSuccess(data);
        }
    }

    @Override
    public void onFailed(Throwable e) {
        if (isAlive()) {
            owner.dismissLoading();
            // ErrorHandler.handle turns any Throwable into the EpassportException the view
            // expects.
            EpassportException passportException = ErrorHandler.handle(owner, e);
            owner.onPostFailure(passportException);
        }
    }

    @Override
    public void onSubscribe() {
        // Shows loading without an isAlive check, so the view must still be set whenever a request
        // is started.
        owner.showLoading();
    }

    @Override
    public void execute(AccountLoginInfo loginInfo) {
        initPassportData(loginInfo);
        execute();
    }

    @Override
    public void execute() {
        // Only the first call creates the loader; later calls, including retries from dialogs and
        // Yoda, reuse it.
        if (mLoader == null) {
            mLoader = RequestSubscriber.create(this);
        }
        Subscription subscription = mLoader.subscribe();
        // A null subscription is not added, so unSubscribe cannot cancel that request.
        if (subscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    @Override
    public void execute(Map<String, String> params) {
        // Null or empty params skip re-initialisation and resend the current mAccountMap.
        // Otherwise initPassportData runs first and putAll follows, so a key such as response_code
        // from Yoda overrides anything the subclass set.
        if (params != null && !params.isEmpty()) {
            initPassportData(mLoginInfo);
            mAccountMap.putAll(params);
        }
        execute();
    }

    @Override
    public void unSubscribe() {
        // clear cancels the current subscriptions but leaves the composite usable, so execute can
        // still add new ones afterwards.
        mCompositeSubscription.clear();
        owner.dismissLoading();
    }

    @Override
    public void onDestroy() {
        // After this isAlive is false, so every guarded callback and handler stops touching the
        // view.
        this.owner = null;
    }

    @Override
    public boolean isAlive() {
        return ViewAliveChecker.isAlive(owner);
    }

    /**
     * 登陆
     */
    final Observable<BizApiResponse<User>> execLogin(String verifyCode, String captchaCode) {
        // Both codes go into the global AccountParams, while the request body is mAccountMap.
        AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
        params.setVerifyCode(verifyCode);
        params.setCaptchaCode(captchaCode);
        return mPassportApi.loginByAccount(mAccountMap);
    }

    /**
     * 弱密码的检测
     */
    final boolean filterWeakPassword(BizApiResponse<User> data) {
        // Returning true lets the response reach onNext; false drops it. Weak-password checks off
        // gives true. Alive with a weak password gives false after saving the user and showing the
        // dialog, unless the dialog throws, which gives true. Alive with a normal response gives
        // true. A view that is no longer alive gives false.
        boolean isPass;
        if (!isNeedWeakPassWord()) {
            isPass = true;
        } else if (isAlive()) {
            if (data != null && data.isSuccess() && data.getData().isWeakPassword()) {
                isPass = true;
                WeakPasswordHelper.saveUser(owner.getActivity(), data.getData());
                try {
                    callWeakPassword();
                } catch (EpassportException e) {
                    // If the dialog cannot be shown, the response passes through as an ordinary
                    // success.
                    return isPass;
                }
                // Loading is dismissed here because dropping the item means onNext never runs.
                owner.dismissLoading();
                isPass = false;
            } else {
                isPass = true;
            }
        } else {
            isPass = false;
        }
        return isPass;
    }

    /**
     * 短信验证开始
     */

    final Observable<BizApiResponse<User>> onErrorSMSVerification(Throwable throwable) {
        // With no view, the error passes on unchanged; onFailed then skips it as well.
        if (!isAlive()) {
            return Observable.error(throwable);
        }
        if (throwable instanceof ServerException) {
            ServerException exception = (ServerException) throwable;
            if (exception.code == ErrorCodes.SMS_VERIFICATION_REQUIRED) {
                try {
                    callSMSVerificationDialog(exception);
                } catch (EpassportException e) {
                    // A dialog failure replaces the original error and goes on to the Yoda
                    // handler.
                    return Observable.error(e);
                }
                // The stream completes empty; the login resumes only when smsListener receives the
                // dialog's parameters.
                owner.dismissLoading();
                return Observable.empty();
            }
        }
        return Observable.error(throwable);
    }

    /**
     * 图形验证码：答出验证码后带上它重新登录。
     */
    final Observable<BizApiResponse<User>> onErrorCaptcha(Throwable throwable) {
        if (!isAlive()) {
            return Observable.error(throwable);
        }
        // Loading is dismissed for every error that reaches this handler, before knowing whether
        // it is a captcha error.
        owner.dismissLoading();
        // The retry stores the answered code and token in mAccountMap, so later retries still send
        // them, and it runs a fresh login on the io scheduler through the same response check.
        return com.meituan.epassport.network.errorhanding.ErrorHandler.handleError(throwable, owner.getActivity(), 1, (code, token) -> {
            mAccountMap.put("captcha_code", code);
            mAccountMap.put("captcha_v_token", token);
            return execLogin(token, code).compose(ResponseTransformers.checkResponseTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        });
    }

    /**
     * yoda检测。
     */
    final Observable<BizApiResponse<User>> onErrorYodaVerification(Throwable throwable) {
        if (!isAlive()) {
            return Observable.error(throwable);
        }
        // isNeedYoda runs only for a ServerException, and as a side effect it stores the
        // mYodaMessage used next.
        if (throwable instanceof ServerException && isNeedYoda((ServerException) throwable)) {
            try {
                YodaHelper.startYodaVerification(owner.getActivity(), mYodaMessage);
            } catch (Exception e) {
                return Observable.error(e);
            }
            owner.dismissLoading();
            return Observable.empty();
        }
        return Observable.error(throwable);
    }

    /**
     * 显示弱密码的弹框。
     *
     * @throws EpassportException 弹框出现异常时
     */
    private void callWeakPassword() throws EpassportException {
        // Passes no arguments bundle; the dialog answers through weakListener.
        DialogHelper.showDialog(owner.getOwnerFragmentManager(), WeakPasswordFragment.class, weakListener, null);
    }

    /**
     * 显示短信验证的弹框。
     *
     * @param throwable 错误的。
     */
    private void callSMSVerificationDialog(ServerException throwable) throws EpassportException {
        // Copies the login fields from mAccountMap; a key that is absent there is put into the
        // bundle as null.
        Bundle bundle = new Bundle();
        bundle.putString("login", mAccountMap.get("login"));
        bundle.putString("password", mAccountMap.get("password"));
        bundle.putString("maskmobile", throwable.getMaskMobile());
        bundle.putString("partKey", mAccountMap.get("part_key"));
        bundle.putString("partType", mAccountMap.get("part_type"));
        bundle.putString("mBgSource", mAccountMap.get("dynamic_bg_source"));
        DialogHelper.showDialog(owner.getOwnerFragmentManager(), SMSVerificationFragment.class, smsListener, bundle);
    }

    /**
     * 是否需要使用 Yoda 来进行服务器验证
     *
     * @param exception 异常类
     * @return 是否需要使用 Yoda
     */
    private boolean isNeedYoda(ServerException exception) {
        // Needs both the subclass opt-in and a builder marked required. For example, code 2010
        // with a non-empty request code and isNeedYoda() true attaches a callback, builds
        // mYodaMessage and returns true. On success that callback sends request_code and
        // response_code through execute(params). It returns null only because Func2 requires a
        // Void result.
        boolean isNeedYoda = false;
        if (isNeedYoda()) {
            final YodaHelper.YodaConfig.Builder builder = YodaHelper.buildYodaConfig(exception);
            if (builder.isYodaRequired()) {
                builder.setCallback((requestCode, responseCode) -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("request_code", requestCode);
                    params.put("response_code", responseCode);
                    execute(params);
                    return null;
                });
                mYodaMessage = builder.build();
                isNeedYoda = true;
            }
        }
        return isNeedYoda;
    }

}
