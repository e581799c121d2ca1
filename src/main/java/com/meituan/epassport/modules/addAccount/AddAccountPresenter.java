/*
 * Drives the add-account login. login copies the form into loginParams and subscribes through
 * RequestSubscriber with this presenter as callback. getObservable builds the chain: a
 * captcha-wrapped login call, a captcha retry on the first failure, an SMS-verification branch for
 * what fails after that, and a filter that lets a response through only once its user is stored
 * locally. The retry and SMS steps read loginParams, and the injected api must be set before login
 * runs.
 */
package com.meituan.epassport.modules.addAccount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.storage.AccountStore;
import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.utils.ToastUtils;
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
import com.meituan.epassport.network.errorhanding.ErrorHandler;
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

public class AddAccountPresenter implements RequestSubscriber.RequestCallback,
                                            AccountLoginContract.Presenter {

    /**
     * The constructor leaves this unset; AddAccountPresenter_MembersInjector fills it, and
     * requestAddAccount calls it directly.
     */
    @Inject
    AccountApi api;

    private CompositeSubscription subscriptions;

    /**
     * The captcha retry helper adds captcha_code and captcha_v_token to this same map;
     * saveLoginParams clears it so each login starts without stale captcha keys.
     */
    private Map<String, String> loginParams = new HashMap<>();

    private AccountLoginContract.View2 view;

    private Context context;


    public AddAccountPresenter(AccountLoginContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    /**
     * 功能描述: 登录
     *
     * @param loginInfo 登录信息
     */
    @Override
    public void login(final AccountLoginInfo loginInfo) {
        saveLoginParams(loginInfo);
        // The subscription is kept so that unsubscribe can cancel a request still in flight.
        Subscription subscription = RequestSubscriber.create(this).subscribe();
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void unsubscribe() {
        // clear cancels everything but leaves the composite usable, so later logins can still add
        // subscriptions.
        subscriptions.clear();
    }

    /**
     * 功能描述: 保存登录参数
     *
     * @param loginInfo AccountLoginInfo
     */
    private void saveLoginParams(final AccountLoginInfo loginInfo) {
        loginParams.clear();
        loginParams.put("login", loginInfo.getLogin().toString());
        loginParams.put("password", loginInfo.getPassword().toString());
        loginParams.put("part_type", "" + loginInfo.getPartType());
        loginParams.put("part_key", "" + loginInfo.getPartKey());
        loginParams.put("remember_password", "" + loginInfo.getRememberPwd());
    }

    /**
     * 功能描述: 请求添加账号
     *
     * @return Observable
     */
    final Observable<BizApiResponse<User>> requestAddAccount(String token, String vToken) {
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        // The tokens go into the AccountGlobal singleton rather than into the request map.
        accountParams.setToken(token);
        accountParams.setVToken(vToken);
        return api.loginByAccount(loginParams);
    }

    /**
     * 功能描述: 异常处理
     *
     * @param throwable Throwable
     */
    Observable<BizApiResponse<User>> handleLoginError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            // In the SMS case the progress is hidden and the SMS screen gets the saved
            // credentials; returning empty ends the chain without an error.
            if (serverException.code == ErrorCodes.SMS_VERIFICATION_REQUIRED) {
                view.showProgress(false);
                view.showSmsVerification(loginParams.get("login"), loginParams.get("password"),
                                         serverException.getMaskMobile(),
                                         loginParams.get("part_key"),
                                         "" + AccountGlobal.INSTANCE.getOriginalBgSource(),
                                         loginParams.get("part_type"));
                return Observable.empty();
            }
        }
        return Observable.error(throwable);
    }

    @Override
    public Observable getObservable() {
        // Order matters: the first onErrorResumeNext turns a failure into a captcha retry, and
        // errors from that retry reach the second, which handles SMS verification. The filter runs
        // on io because saveUser writes to AccountStore; the last observeOn brings results back to
        // the main thread.
        return CaptchaHelper.withCaptcha(AddAccountLoginFunc.create(this))
                            .compose(ResponseTransformers.checkResponseTransformer())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(AddAccountErrorFunc.create(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(AddAccountServerErrorFunc.create(this))
                            .observeOn(Schedulers.io()).filter(AddAccountResponseFunc.create(this))
                            .observeOn(AndroidSchedulers.mainThread());
    }

    Observable handleRequestError(Throwable throwable) {
        // 登录失败
        return CaptchaVerifyHelper.retryWithCaptcha(view, throwable, loginParams, api);
    }

    /**
     * This is the filter verdict: false drops the response, so onNext is not reached for an
     * unsaved user. Because it runs on the io thread, the toast is posted to the main looper.
     */
    Boolean saveUser(BizApiResponse response) {
        User user = (User) response.getData();
        // 云端登录信息存在本地
        boolean successful = AccountStore.getInstance().saveUser(user);
        if (!successful) {
            new Handler(Looper.getMainLooper()).post(AddAccountToastTask.create(this));
        }
        return successful;
    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onSubscribe() {
        view.showProgress(true);
    }

    @Override
    public void onNext(Object o) {
        onLoginSuccess((BizApiResponse<User>) o);
    }

    final void showAddFailToast() {
        ToastUtils.show(context, "账号添加失败，请稍后再试.");
    }

    @Override
    public void onFailed(Throwable throwable) {
        view.showProgress(false);
        ErrorHandler.handleError(view, throwable);
        // context must be a FragmentActivity or this cast throws.
        PluginRegistry.getInstance().getCallback()
                      .onFailure((FragmentActivity) context, throwable);
    }

    public void onLoginSuccess(BizApiResponse<User> bizApiResponse) {
        view.showProgress(false);
        User user = bizApiResponse.getData();
        PluginRegistry.getInstance().getCallback().onSuccess((FragmentActivity) context, user);
    }
}
