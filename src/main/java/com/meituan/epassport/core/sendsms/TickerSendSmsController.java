/*
 * Send-SMS controller built on a TickerInputText, which holds the phone number along with its own
 * send button and countdown. A button click reads the country-code field and the phone text and
 * requests an SMS. A successful send reported to the owning presenter starts the input's
 * countdown.
 */
package com.meituan.epassport.core.sendsms;

import android.view.View;
import android.widget.EditText;

import com.meituan.epassport.R;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.presenter.LoginPresenterFactory;
import com.meituan.epassport.core.view.TickerInputText;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.utils.KeyboardUtils;

public class TickerSendSmsController extends SendSmsController {

    private TickerInputText phoneInput;
    private EditText countryCodeText;

    public TickerSendSmsController(LoadingView2<SendSmsResult> host, View view) {
        super(host, view);
    }

    @Override
    protected void initPresenter() {
        presenter = LoginPresenterFactory.produceSendSMSPresenter(host);
    }

    public static TickerSendSmsController create(
            LoadingView2<SendSmsResult> host, View view) {
        return new TickerSendSmsController(host, view);
    }

    @Override
    public void initViews() {
        // Called from the superclass constructor, before this constructor's body. The fields have
        // no initializers, so these values persist.
        phoneInput = view.findViewById(R.id.container_phone);
        countryCodeText = view.findViewById(R.id.international_code);
        phoneInput.setOnButtonClickListener(TickerClickListener.create(this));
    }

    void sendCode(View view) {
        // Unlike PhoneSmsController, no phone validation happens before sending.
        requestSendSms((KeyboardUtils.parseInterCode(countryCodeText.getText().toString())),
                phoneInput.getText());
    }

    @Override
    public void startCountdown() {
        phoneInput.startCountdown();
    }
}
