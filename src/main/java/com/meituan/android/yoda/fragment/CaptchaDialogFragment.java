/*
 * Shows an image-captcha dialog and verifies what the user types. Once the view exists, the views
 * are bound and styled, click handlers are wired and a captcha image is loaded through
 * NetworkClient; tapping the image loads a new one. Confirm passes the trimmed input to a
 * CaptchaVerifier with this fragment as its VerifyCallback, so the result returns to onSuccess or
 * onError here. Those methods re-enable the confirm button, then dismiss and forward to the
 * listener, load a new captcha, or only show a toast.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.data.FocusManager;
import com.meituan.android.yoda.verify.CaptchaVerifier;
import com.meituan.android.yoda.network.NetworkClient;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.util.ErrorCodes;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;

/**
 * 图片验证码弹窗
 */
public final class CaptchaDialogFragment extends BaseDialogFragment implements VerifyCallback {
    private TextView titleView;
    private BaseImageView captchaImage;
    private View loadingView;
    private BaseEditText captchaInput;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Only the request code goes into the arguments Bundle; the two callbacks are held as plain
     * fields set on the new instance.
     */
    public static CaptchaDialogFragment newInstance(String requestCode, VerifyCallback listener, ResultCallback<Integer> cb) {
        CaptchaDialogFragment dialogFragment = new CaptchaDialogFragment();
        dialogFragment.listener = listener;
        dialogFragment.intCallback = cb;
        Bundle bundle = new Bundle();
        bundle.putString("request_code", requestCode);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in a view callback.
        setStyle(STYLE_NORMAL, R.style.YodaDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_captcha_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, because setupListeners dereferences every bound view and
        // starts the first captcha load.
        bindViews(view);
        setupListeners();
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.yoda_captcha_title);
        captchaImage = (BaseImageView) view.findViewById(R.id.yoda_captcha_image);
        loadingView = view.findViewById(R.id.yoda_captcha_loading_progress);
        captchaInput = (BaseEditText) view.findViewById(R.id.yoda_captcha_input);
        // The 10dp value is converted to pixels once and used as padding on all four sides of both
        // buttons.
        int space = (int) YodaUtils.dpToPx(10);
        leftButton = (TextView) view.findViewById(R.id.yoda_captcha_left_btn);
        leftButton.setText("取消");
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftButton.setPadding(space, space, space, space);
        leftButton.setTextColor(UiThemeManager.getConfig().getTextColor());
        rightButton = (TextView) view.findViewById(R.id.yoda_captcha_right_btn);
        rightButton.setText("确定");
        rightButton.setPadding(space, space, space, space);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightButton.setTextColor(UiThemeManager.getConfig().getTextColor());
    }

    private void setupListeners() {
        // The request code is read before refreshCaptcha runs, since loadCaptcha sends it with the
        // request.
        requestCode = getArguments().getString("request_code");
        fillStats(captchaImage, "refresh");
        fillStats(captchaInput, "codeIn");
        captchaImage.setOnClickListener(this::onRefreshClicked);
        leftButton.setOnClickListener(this::onCancelClicked);
        rightButton.setOnClickListener(this::onConfirmClicked);
        refreshCaptcha();
    }

    void onRefreshClicked(View v) {
        refreshCaptcha();
    }

    void onCancelClicked(View v) {
        dismissWithCancel();
    }

    /**
     * The empty check and the submitted value both use the trimmed text, so
     * whitespace-only input is treated as empty.
     */
    void onConfirmClicked(View v) {
        // The trimmed value drives both the empty check and the verifier call.
        FocusManager.from(createStatsProxy("verify")).apply();
        String captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            YodaUtils.showToast(rightButton, R.string.yoda_captcha_is_null);
        } else {
            // The button stays disabled until this fragment's onSuccess or onError re-enables it,
            // which blocks a second submission while one is pending.
            setConfirmEnabled(false);
            // Passing this as the callback routes the verification result to this fragment's
            // onSuccess and onError.
            new CaptchaVerifier(getActivity(), this, captcha.trim(), action).verify(requestCode);
        }
    }

    private void refreshCaptcha() {
        // The spinner replaces the image until one of the load callbacks turns it off.
        setLoading(true);
        if (!isActivityGone()) {
            NetworkClient.getInstance().loadCaptcha(requestCode, action, new RequestCallback<NetworkClient.CaptchaBitmapResult>() {
                @Override
                public void onSuccess(String requestId, @NonNull NetworkClient.CaptchaBitmapResult data) {
                    captchaImage.setImageBitmap(data.bitmap);
                    // Earlier input belonged to the previous image, so it is cleared whenever a
                    // new bitmap arrives.
                    captchaInput.setText("");
                    titleView.setText(data.title);
                    setLoading(false);
                }

                @Override
                public void onError(String requestId, @NonNull Error error) {
                    // A failed load only hides the spinner and leaves the previous image, title
                    // and input unchanged.
                    setLoading(false);
                }
            });
        }
    }

    private void setLoading(boolean loading) {
        // Exactly one of the spinner and the image is visible at any time.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        captchaImage.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    void finishDialog() { }

    @Override
    public void onSuccess(String requestCode, String yodaResponse) {
        // The dialog is dismissed before the listener is told of the success.
        dismissQuietly();
        setConfirmEnabled(true);
        if (listener != null) {
            listener.onSuccess(requestCode, yodaResponse);
        }
    }

    @Override
    public void onError(String requestCode, Error e) {
        setConfirmEnabled(true);
        // Code 121020 keeps the dialog open, shows the message near the button and loads a fresh
        // captcha. Codes known to ErrorCodes end the dialog and are forwarded to the listener. Any
        // other error only shows a toast, so the user can retry.
        if (e.code == 121020) {
            YodaUtils.showToast(rightButton, e.message);
            refreshCaptcha();
        } else if (ErrorCodes.containsCode(e.code)) {
            dismissQuietly();
            // The toast uses the activity because the dialog has just been dismissed.
            YodaUtils.showToast(getActivity(), e.message);
            if (listener != null) {
                listener.onError(requestCode, e);
            }
        } else {
            YodaUtils.showToast(rightButton, e.message);
        }
    }

    private void setConfirmEnabled(boolean enable) {
        // The null check lets this run even before bindViews has assigned the button.
        if (rightButton != null) {
            rightButton.setEnabled(enable);
        }
    }

    @Override
    int getConfirmTypeValue() {
        return 1;
    }

    @Override
    String getStatsTag() {
        return "image";
    }


    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard is hidden while captchaInput is still attached, before the base dismissal
        // runs.
        YodaUtils.hideKeyboard(captchaInput);
        super.dismissAllowingStateLoss();
    }
}
