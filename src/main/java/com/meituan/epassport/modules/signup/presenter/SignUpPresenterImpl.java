/*
 * Sends sign-up requests for a SignUpContract view. Each method builds a form map, adds the part
 * type from the global account parameters as text, and unwraps the response envelope; the call
 * runs on the IO scheduler and delivers on the main thread. A code request starts the view's
 * countdown only when the server returns 1, and a sign-up request passes the user or the error
 * straight to the view.
 */
package com.meituan.epassport.modules.signup.presenter;

import android.content.Context;

import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ErrorMapper;
import com.meituan.epassport.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpPresenterImpl implements SignUpContract.Presenter {
    private final SignUpContract.View2 view;
    /**
     * Not final, so setApi can replace it; a request already built keeps the instance it was built
     * with.
     */
    private AccountApi api;

    public SignUpPresenterImpl(SignUpContract.View2 view, AccountApi api) {
        this.view = view;
        this.api = api;
    }

    public void setApi(AccountApi api) {
        this.api = api;
    }

    /**
     * The countdown starts once the code is sent; a failed send is only shown.
     */
    @Override
    public void sendSmsCode(String phone, String interCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("intercode", interCode);
        // The int is turned into text by concatenation; for example, part type 1 is sent as "1".
        params.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        // On error, the view is cast to Context for the toast, so the view passed in must be a
        // Context.
        api.sendSmsCode(params)
                .compose(ResponseTransformers.unwrapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Any other result value is dropped without a message.
                    if (result.getResult() == 1) {
                        view.countdownMsgCode();
                    }
                }, e -> ToastUtils.show((Context) view, ErrorMapper.toBizApiException(e).getShowMessage()));
    }

    @Override
    public void signUp(String interCode, String phone, String smsCode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("intercode", interCode);
        params.put("mobile", phone);
        params.put("sms_code", smsCode);
        params.put("password", password);
        params.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        // The method references bind the view now, and signUpFailure receives the throwable
        // exactly as the chain emits it.
        api.signUp(params)
                .compose(ResponseTransformers.unwrapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::signUpSuccess, view::signUpFailure);
    }
}
