/*
 * Creates the account and SMS presenters for a given view; every call returns a new instance whose
 * AccountApi stays unset until InjectManager or setApi supplies it.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The presenters of the login pages; the caller injects their AccountApi.
 */
public class LoginPresenterFactory {

    public static AbsAccountPresenter produceAccountPresenter(LoadingView2<BizApiResponse<User>> view) {
        return new DefaultAccountPresenter(view);
    }

    public static AbsSendSMSPresenter<SendSmsResult, RetrieveInfo> produceSendSMSPresenter(LoadingView2<SendSmsResult> view) {
        // Anonymous subclass whose request maps RetrieveInfo to the sendSmsCode parameters.
        return new AbsSendSMSPresenter<SendSmsResult, RetrieveInfo>(view) {
            @Override
            protected Observable<BizApiResponse<SendSmsResult>> request(AccountApi api, RetrieveInfo info) {
                // A fresh map per request; the intercode int becomes text, e.g. 86 becomes "86".
                Map<String, String> params = new HashMap<>();
                params.put("mobile", info.getMobile());
                params.put("intercode", info.getIntercode() + "");
                params.put("part_type", info.getPartType() + "");
                // api is the one setApi stored; execute passes it in.
                return api.sendSmsCode(params);
            }
        };
    }
}
