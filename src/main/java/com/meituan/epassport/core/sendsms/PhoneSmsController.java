/*
 * Drives a phone-number form with a country-code picker and a countdown send button. During
 * construction initViews binds the views, wires the button's click and completion listeners and
 * builds the country popup. Tapping the button validates the phone field and requests an SMS with
 * the selected country code, and the owning presenter later calls startCountdown on success. When
 * the countdown ends the button is reset, and choosing a country writes its code into the code
 * text.
 */
package com.meituan.epassport.core.sendsms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.constants.CountryCodes;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.presenter.LoginPresenterFactory;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.core.view.InputValidator;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.widgets.popup.ListPopupHelper;
import com.meituan.epassport.widgets.popup.PopupItemAdapter;

import java.util.Arrays;
import java.util.List;

public class PhoneSmsController extends SendSmsController {

    private ViewGroup countryContainer;
    private ViewGroup phoneContainer;

    private EditText phoneEdit;
    private TextView countryCodeText;
    private CountdownButton countdownButton;
    private ListPopupHelper countryPopup;
    private ImageView arrowImage;

    public PhoneSmsController(LoadingView2<SendSmsResult> host, View view) {
        super(host, view);
    }


    @Override
    protected void initPresenter() {
        // Called by the superclass constructor after initViews. The presenter reports results to
        // host, which for CountryCodeSmsPresenter is that presenter itself.
        presenter = LoginPresenterFactory.produceSendSMSPresenter(host);
    }

    @Override
    public void initViews() {
        // Runs from the superclass constructor, before this class's constructor body. The fields
        // have no initializers, so these assignments are kept.
        phoneEdit = view.findViewById(R.id.phone_number);
        countryCodeText = view.findViewById(R.id.international_code);
        countdownButton = view.findViewById(R.id.button_getCode);
        arrowImage = view.findViewById(R.id.register_arrow);
        phoneContainer = view.findViewById(R.id.register_phone);
        countryContainer = view.findViewById(R.id.register_vg_country);
        setupCountdownButton();
        setupCountryPopup();
        countryContainer.setOnClickListener(CountryClickListener.create(this));
    }

    final void showCountryPopup(View v) {
        countryPopup.openPopup(true);
    }

    private void setupCountryPopup() {
        if (host != null) {
            countryPopup = new ListPopupHelper(host.getActivity());
            List<PopupItemAdapter.PopupItem> list = PopupItemAdapter.buildItems(Arrays.asList(CountryCodes.COUNTRIES),
                    false);
            countryPopup.setListener(new ListPopupHelper.PopupListener() {
                @Override
                public void onShow() {
                    arrowImage.setImageResource(R.drawable.biz_ic_arrow_up);
                }

                @Override
                public void onItemSelected(PopupItemAdapter.PopupItem popupItem) {
                    if (popupItem != null) {
                        // Maps the selected item's text to its code through CountryCodes; a null
                        // item leaves the current code unchanged.
                        countryCodeText.setText(CountryCodes.getCode(popupItem.getText()));
                    }
                }

                @Override
                public void onDismiss() {
                    arrowImage.setImageResource(R.drawable.biz_ic_arrow_down);
                }
            });
            // Hands the items and the poplist_item row layout to the popup, with the phone
            // container as its anchor.
            countryPopup.showWithLayoutRes(this.phoneContainer, list, R.layout.poplist_item);
        }
    }


    @Override
    public void startCountdown() {
        countdownButton.startCountdown();
    }

    private void setupCountdownButton() {
        countdownButton.setCompletionListener(CountdownCompletionListener.create(this));
        countdownButton.setEnabled(true);
        countdownButton.setOnClickListener(SendCodeClickListener.create(this));
    }

    final void onCountdownFinished() {
        countdownButton.reset();
    }

    void sendCode(View view) {
        /* 去掉前缀 确认位数 */
        String text = countryCodeText.getText().toString().substring(1);
        // An invalid phone number ends here, and no request is sent.
        if (!InputValidator.checkPhone(this.phoneEdit)) {
            return;
        }
        requestSendSms(Integer.valueOf(text), phoneEdit.getText().toString());
    }
}
