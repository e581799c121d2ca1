/*
 * Runs an account-and-password login as one RxJava request and sends the outcome either to the
 * login view or, in behavior 1, to the plugin verify handler. login fills the shared loginParams
 * map and subscribes through RequestSubscriber, with this presenter as the callback: getObservable
 * builds the request chain, and onSubscribe, onNext and onFailed react to it. Errors pass first
 * through captcha recovery and then through the SMS-verification check. Successful responses are
 * filtered for weak passwords before onLoginResponse sees them. loginParams, loginInfo and
 * errorHandler are rebuilt by each login and read by the later steps.
 */
package com.meituan.epassport.modules.login.presenter;

import android.support.v4.app.Fragment;

import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.RequestSubscriber;
import com.meituan.epassport.core.error.ErrorCodes;
import com.meituan.epassport.modules.CaptchaVerifyHelper;
import com.meituan.epassport.modules.login.AccountLoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.ErrorDialogConfig;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.errorhanding.ErrorMapper;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.plugin.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountLoginPresenter implements RequestSubscriber.RequestCallback, AccountLoginContract.Presenter {
    /**
     * Part type sent in behavior 1 in place of the value from AccountLoginInfo.
     */
    private static final String DEFAULT_PART_TYPE = "0";

    @Inject
    AccountApi api;
    private AccountLoginContract.View2 view;
    private SchedulerProvider baseView;
    private CompositeSubscription subscriptions;

    /**
     * Request body for loginByAccount; fillLoginParams rebuilds it, and handleLoginError and
     * handleFailure read it again.
     */
    private Map<String, String> loginParams = new HashMap<>();
    /**
     * Null until the first login, and each login replaces it, which is why every use is guarded by
     * a null check.
     */
    private ErrorDialogConfig errorHandler;
    private AccountLoginInfo loginInfo;

    /**
     * Leaves api to field injection by AccountLoginPresenter_MembersInjector; the other
     * constructor sets it directly.
     */
    public AccountLoginPresenter(AccountLoginContract.View2 view,
                                 SchedulerProvider baseView) {
        this.view = view;
        this.baseView = baseView;
        this.subscriptions = new CompositeSubscription();
    }

    public AccountLoginPresenter(AccountLoginContract.View2 view,
                                 AccountApi api,
                                 SchedulerProvider baseView) {
        this.view = view;
        this.api = api;
        this.baseView = baseView;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void login(AccountLoginInfo loginInfo) {
        fillLoginParams(loginInfo);
        // Only a non-null subscription is tracked, so that unsubscribe can cancel it later.
        Subscription subscription = RequestSubscriber.create(this).subscribe();
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onSubscribe() {
        view.showProgress(true);
    }

    @Override
    public void onFailed(Throwable throwable) {
        view.showProgress(false);
        ErrorHandler.handleError(view, throwable, view.getBehavior());
        // ErrorHandler.handleError has already run for every behavior; this switch adds the
        // reporting for each behavior, and any other value stops here.
        switch (view.getBehavior()) {
            case 0:
                BizApiException exception = ErrorMapper.toBizApiException(throwable);
                if (errorHandler != null) {
                    errorHandler.setMessage(throwable.getMessage());
                }
                notifyError(exception);
                view.onLoginFailed(throwable);
                break;
            case 1:
                // Behavior 1 requires the view to be a Fragment, since the cast throws
                // ClassCastException otherwise; its activity goes to the verify handler.
                Fragment fragment = (Fragment) view;
                PluginRegistry.getInstance().getVerifyHandler().onAccountVerifyFailed(fragment.getActivity(), throwable);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(Object o) {
        // Only responses that passed the weak-password filter from ResponseFunc arrive here.
        onLoginResponse((BizApiResponse<User>) o);
    }

    public void onLoginResponse(BizApiResponse<User> response) {
        view.showProgress(false);
        User user = response.getData();
        // Any behavior other than 0 or 1 only hides progress.
        switch (view.getBehavior()) {
            case 0:
                view.onLoginSuccess(response.getData());
                // Hands back the AccountLoginInfo saved by the most recent fillLoginParams.
                view.restoreLoginInfo(loginInfo);
                view.onUserUpdated(user);

                break;
            case 1:
                Fragment fragment = (Fragment) view;
                PluginRegistry.getInstance().getVerifyHandler().onAccountVerified(fragment.getActivity(), user);
                break;
        }

    }

    @Override
    public Observable getObservable() {
        // The order of these steps matters. FailureRecoverFunc first gets the chance to retry with
        // a captcha. LoginErrorFunc then sees any error that remains, including one from that
        // retry, and turns the SMS-verification code into an empty stream. The filter runs last,
        // so only responses that survived both steps are checked for a weak password. Each
        // observeOn puts the next step, which touches the view, on the main thread.
        return CaptchaHelper
                .withCaptcha(CaptchaLoginFunc.create(this))
                .compose(ResponseTransformers.checkResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(FailureRecoverFunc.create(this))
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(LoginErrorFunc.create(this))
                .filter(ResponseFunc.create(this));
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every tracked request but keeps the composite usable, so login can be
        // called again afterwards.
        subscriptions.clear();
    }

    private void fillLoginParams(AccountLoginInfo loginInfo) {
        // Clearing first drops keys from an earlier attempt; for example, part_key from a
        // behavior-0 login is not sent by a later behavior-1 login.
        loginParams.clear();
        loginParams.put("login", loginInfo.getLogin().toString());
        loginParams.put("password", loginInfo.getPassword().toString());
        // Concatenation with "" turns the value into text; a null reference would become "null".
        loginParams.put("part_type", loginInfo.getPartType() + "");
        if (view.getBehavior() == 1) {
            // Overwrites the part_type that was just taken from loginInfo.
            loginParams.put("part_type", DEFAULT_PART_TYPE);
            loginParams.put("dynamic_bg_source", AccountGlobal.INSTANCE.getVerifyBgsource() + "");
        } else {
            loginParams.put("part_key", loginInfo.getPartKey() + "");
            loginParams.put("dynamic_bg_source", "");
        }
        loginParams.put("remember_password", loginInfo.getRememberPwd() + "");
        // The saved info is used later by restoreLoginInfo. A fresh ErrorDialogConfig is made for
        // each attempt, so fields set by an earlier failure do not carry over.
        this.loginInfo = loginInfo;
        this.errorHandler = new ErrorDialogConfig();
    }

    /**
     * 执行登录操作
     *
     * @param captchaCode  验证码
     * @param captchaToken 验证码token
     * @return Observable
     */
    public Observable<BizApiResponse<User>> loginWithCaptcha(String captchaCode, String captchaToken) {
        // The captcha code and token go into the global AccountParams, not into loginParams, and
        // the request sends only loginParams.
        AccountGlobal global = AccountGlobal.INSTANCE;
        AccountParams params = global.getAccountParams();
        params.setCaptchaCode(captchaCode);
        params.setCaptchaToken(captchaToken);
        return this.api.loginByAccount(loginParams);
    }

    /**
     * handle login error
     */
    Observable<BizApiResponse<User>> handleLoginError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ServerException e = (ServerException) throwable;
            // code 2002 hands the login over to SMS verification
            if (e.code == ErrorCodes.SMS_VERIFICATION_REQUIRED) {
                view.showProgress(false);

                if (errorHandler != null) {
                    errorHandler.setCode(ErrorCodes.SMS_VERIFICATION_REQUIRED);
                    errorHandler.setNeedVerify(true);
                    errorHandler.setMessage(throwable.getMessage());
                }

                // Passes the stored credentials, part and source fields, plus the masked mobile
                // number carried by the error.
                view.showSmsVerification(
                        loginParams.get("login"),
                        loginParams.get("password"),
                        e.getMaskMobile(),
                        loginParams.get("part_key"),
                        loginParams.get("dynamic_bg_source"),
                        loginParams.get("part_type"));
                // The empty stream completes with no item and no error, so neither onLoginResponse
                // nor the failure path runs for this attempt.
                return Observable.empty();
            }
        }
        // Any other error, including a ServerException with a different code, is re-emitted so
        // that onFailed reports it.
        return Observable.error(throwable);

    }

    Boolean checkWeakPassword(BizApiResponse<User> response) {
        // Behavior 1 skips the check and lets every response through.
        if (view.getBehavior() == 1) {
            return true;
        }
        // A null or unsuccessful response also passes. Returning false drops the response from the
        // stream, so onNext never sees a weak-password login.
        if (response != null && response.isSuccess()) {
            User user = response.getData();
            if (user.isWeakPassword()) {
                view.showProgress(false);
                view.showWeakPasswordPrompt(view.getBehavior());
                return false;
            }
        }
        return true;
    }

    /**
     * Called through CaptchaLoginFunc, which getObservable passes to CaptchaHelper.withCaptcha.
     */
    final Observable retryLogin(String captchaCode, String captchaToken) {
        return loginWithCaptcha(captchaCode, captchaToken);
    }

    Observable handleFailure(Throwable error) {
        // Hands the error, the current loginParams, api and errorHandler to CaptchaVerifyHelper;
        // the observable it returns replaces the failed stream.
        return CaptchaVerifyHelper.retryWithCaptchaCallback(view, error, loginParams, api, errorHandler);
    }

    /**
     * capture error and show error dialog
     */
    private void notifyError(BizApiException apiException) {
        // Before the first login errorHandler is null, and no dialog is shown.
        if (errorHandler != null) {
            errorHandler.setCode(apiException.getCode());
            errorHandler.setMessage(apiException.getShowMessage());
            errorHandler.setSource(AccountLoginPresenter.class);
            view.showErrorDialog(errorHandler);
        }
    }
}
