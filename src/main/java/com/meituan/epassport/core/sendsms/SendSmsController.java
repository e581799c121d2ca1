/*
 * Base for controllers that gather a country code and phone number and ask an AbsSendSMSPresenter
 * to send an SMS code. The constructor fixes the setup order that subclasses rely on. onDetach
 * cancels the presenter's request and onDestroy releases the presenter.
 */
package com.meituan.epassport.core.sendsms;

import android.view.View;

import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.core.basis.BaseController;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.presenter.AbsSendSMSPresenter;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;

public abstract class SendSmsController extends BaseController {

    protected AbsSendSMSPresenter<SendSmsResult, RetrieveInfo> presenter;

    protected LoadingView2<SendSmsResult> host;

    protected View view;

    public SendSmsController(LoadingView2<SendSmsResult> host, View view) {
        this.view = view;
        this.host = host;
        // view and host are assigned first because initViews reads view and initPresenter reads
        // host. The presenter must exist before injection, and host must not be null here.
        initViews();
        initPresenter();
        //noinspection unchecked
        InjectManager.getInstance(host.getActivity().getApplicationContext())
                .inject(presenter);
    }

    protected abstract void initPresenter();

    public abstract void startCountdown();

    protected void requestSendSms(int countryCode, String phoneNumber) {
        RetrieveInfo retrieveInfo = new RetrieveInfo();
        retrieveInfo.setIntercode(countryCode);
        retrieveInfo.setMobile(phoneNumber);
        // The part type comes from the global account parameters, not from the caller.
        retrieveInfo.setPartType(AccountGlobal.INSTANCE.getAccountParams().getPartType());
        presenter.execute(retrieveInfo);
    }

    @Override
    public void onDetach() {
        /* unSubscribe */
        presenter.unSubscribe();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        host = null;
    }
}
