/*
 * Builds a phone-number registration screen: it inflates the form, wires each control to a small
 * listener class in this package, and passes input to a sign-up presenter created in onCreate.
 * Clicks reach the package-private final handlers, which read the form fields and call the
 * presenter's sendSmsCode or signUp. The presenter answers through the View2 callbacks
 * countdownMsgCode, signUpSuccess and signUpFailure. A successful sign-up is stored locally before
 * the abstract onSuccess runs, and subclasses decide what the protocol links do and how results
 * are reported.
 */
package com.meituan.epassport.component.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.base.ApiProvider;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.constants.CountryCodes;
import com.meituan.epassport.core.utils.PasswordInputUtils;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.core.view.InputValidator;
import com.meituan.epassport.core.view.PrettyPasswordInputText;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenterImpl;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.KeyboardHelper;
import com.meituan.epassport.widgets.popup.ListPopupHelper;
import com.meituan.epassport.widgets.popup.PopupItemAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class AbsPrettyRegisterActivity extends BaseActivity implements KeyboardHelper.KeyboardListener, SignUpContract.View2 {
    /**
     * Assigned in onCreate before any listener is attached, so the click handlers never see it
     * null.
     */
    private SignUpContract.Presenter signUpPresenter;
    private TextView registerText;
    private TextView registerHint;
    private EditText smsCode;
    private EditText phoneNumber;
    private ImageView imageBack;
    private ImageView imageArrow;
    private TextView countryCode;
    private PrettyPasswordInputText password;
    private TextView protocolHint;
    private CountdownButton countdownButton;
    private Button registerButton;
    private ViewGroup registerParent;
    /**
     * Country picker whose listener writes the chosen code into countryCode and flips the arrow
     * icon on show and dismiss.
     */
    private ListPopupHelper popupListWindowManager;
    private ViewGroup registerCountryGroup;

    /**
     * Subclasses can override this to supply another presenter; the default builds one over the
     * shared API and runs the injector on it before returning it.
     */
    protected SignUpContract.Presenter createPresenter() {
        SignUpPresenterImpl presenter = new SignUpPresenterImpl(this, ApiProvider.getApi());
        InjectManager.getInstance(this).inject(presenter);
        return presenter;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are bound first, then the presenter is created, and only then are
        // listeners attached to views that already exist.
        initView();
        signUpPresenter = createPresenter();
        initViewAction();
        initKeyboardAction();
    }

    private void initView() {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pretty_activity_signup);
        registerText = (TextView) findViewById(R.id.register_text_hint);
        registerHint = (TextView) findViewById(R.id.register_small_text_hint);
        smsCode = (EditText) findViewById(R.id.sms_code);
        password = (PrettyPasswordInputText) findViewById(R.id.password);
        phoneNumber = (EditText) findViewById(R.id.register_phone_input);
        countdownButton = (CountdownButton) findViewById(R.id.button_getCode);
        imageBack = (ImageView) findViewById(R.id.register_toolbar_back);
        countryCode = (TextView) findViewById(R.id.register_country_code);
        registerButton = (Button) findViewById(R.id.account_controller_btn);
        imageArrow = (ImageView) findViewById(R.id.register_arrow);
        registerParent = (ViewGroup) findViewById(R.id.register_phone);
        registerCountryGroup = (ViewGroup) findViewById(R.id.register_vg_country);
        protocolHint = (TextView) findViewById(R.id.protocol_confirm);
        // Both helpers use fields bound above, so they run only after every findViewById.
        initPopupWindow();
        initProtocolHint();
        PasswordInputUtils.setMaxLength(password, 16);
    }

    private void initViewAction() {
        // Each listener holds this activity and forwards to one of the package-private final
        // handlers below.
        countdownButton.setCompletionListener(CountdownCompletionListener.create(this));
        countdownButton.setOnClickListener(SendCodeClickListener.create(this));
        registerButton.setOnClickListener(RegisterClickListener.create(this));
        imageBack.setOnClickListener(BackClickListener.create(this));
        registerCountryGroup.setOnClickListener(CountryClickListener.create(this));
    }

    /**
     * Reached through CountdownCompletionListener when the timer ends; it returns the code button
     * to its idle state.
     */
    final void onCountdownFinished() {
        countdownButton.reset();
    }

    @Override
    public void countdownMsgCode() {
        countdownButton.startCountdown();
    }

    /**
     * Requests a code only when InputValidator accepts the phone field; otherwise the click does
     * nothing. substring(1) drops the first character of the displayed country code, so a text of
     * "+86" would be sent as "86".
     */
    final void onSendCodeClick(View v) {
        String accountNumber = phoneNumber.getText().toString();
        if (phoneNumberEnabled()) {
            signUpPresenter.sendSmsCode(accountNumber, countryCode.getText().toString().substring(1));
        }
    }

    /**
     * Signs up only when all four fields are non-empty, which also guarantees the country text has
     * a first character for substring(1) to drop.
     */
    final void onRegisterClick(View v) {
        String phone = phoneNumber.getText().toString();
        String code = smsCode.getText().toString();
        String passwordText = password.getText().toString();
        String country = countryCode.getText().toString();
        if (isEmpty(phone, code, passwordText, country))
            signUpPresenter.signUp(country.substring(1), phone, code, passwordText);
    }

    final void onBackClick(View v) {
        finish();
    }

    final void onCountryClick(View v) {
        popupListWindowManager.openPopup(true);
    }

    /**
     * Run by the link span over characters 16 to 21 of the protocol hint.
     */
    protected abstract void onPrivacyClick();

    /**
     * Run by the link span over characters 7 to 14 of the protocol hint.
     */
    protected abstract void onPolicyClick();

    /**
     * Makes two links at fixed offsets of R.string.pretty_protocol_hint, so the offsets must
     * follow that text; setSpan throws if the string is shorter than 22 characters.
     */
    private void initProtocolHint() {
        String protocol = getResources().getString(R.string.pretty_protocol_hint);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(protocol);
        ClickableSpan clickService = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onPolicyClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling from super but drops its underline and shadow, so
                // each link shows as plain colored text.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onPrivacyClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // End offsets are exclusive: characters 7 to 14 go to the policy handler and 16 to 21 to
        // the privacy handler, leaving character 15 outside both links.
        builder.setSpan(clickService, 7, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(clickPrivacy, 16, 22, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int foregroundColor = ContextCompat.getColor(this, ThemeConfig.Backgrounds.getThemeColor());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(foregroundColor);
        // A second span object is needed because a span instance attached again with setSpan is
        // moved, not copied, to the new range.
        ForegroundColorSpan colorSpanSec= new ForegroundColorSpan(foregroundColor);
        BackgroundColorSpan bcgColorSpan = new BackgroundColorSpan(getResources().getColor(android.R.color.transparent));
        builder.setSpan(bcgColorSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(colorSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(colorSpanSec, 16, 22, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocolHint.setText(builder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan
        // objects; the transparent highlight hides the color shown while a link is pressed.
        protocolHint.setMovementMethod(LinkMovementMethod.getInstance());
        protocolHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void initPopupWindow() {
        popupListWindowManager = new ListPopupHelper(this);
        List<PopupItemAdapter.PopupItem> items = PopupItemAdapter.buildItems(Arrays.asList(CountryCodes.COUNTRIES), false);
        popupListWindowManager.setListener(new ListPopupHelper.PopupListener() {
            @Override
            public void onShow() {
                imageArrow.setImageResource(R.drawable.biz_ic_arrow_up);
            }

            @Override
            public void onItemSelected(PopupItemAdapter.PopupItem item) {
                // A null selection leaves the current code unchanged; otherwise the row text is
                // mapped to a code through CountryCodes.getCode.
                if (item != null) {
                    countryCode.setText(toNumber(item.getText()));
                }
            }

            @Override
            public void onDismiss() {
                imageArrow.setImageResource(R.drawable.biz_ic_arrow_down);
            }
        });
        popupListWindowManager.showWithLayoutRes(registerParent, items, R.layout.poplist_item);
    }

    private void initKeyboardAction() {
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        // After attaching, the helper reports keyboard changes to onVisibilityChanged below.
        keyboardHelper.attach(this);
        keyboardHelper.setListener(this);
    }


    @Override
    public void showNextPager() {
    }

    @Override
    public void signUpSuccess(User user) {
        // The user is stored before the subclass hook runs, so onSuccess can rely on the saved
        // account.
        AccountStorage.saveUser(this, user);
        onSuccess(user);
    }

    @Override
    public void signUpFailure(Throwable throwable) {
        onFailure(throwable);
    }

    protected abstract void onFailure(Throwable throwable);

    protected abstract void onSuccess(User user);

    private boolean phoneNumberEnabled() {
        return InputValidator.isPhoneNumberValid(phoneNumber);
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        // While the keyboard is open (show true) both title texts are removed from layout; they
        // come back when it closes.
        registerHint.setVisibility(show ? View.GONE : View.VISIBLE);
        registerText.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true only when every argument is non-null and non-empty, so ("138", "", "pw", "+86")
     * gives false at the second value; with no arguments it returns true.
     */
    private boolean isEmpty(String... params) {
        for (String param : params) {
            if (param == null || TextUtils.isEmpty(param))
                return false;
        }
        return true;
    }

    private String toNumber(String content) {
        return CountryCodes.getCode(content);
    }
}
