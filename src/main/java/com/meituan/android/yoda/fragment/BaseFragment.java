/*
 * onCreate reads the request code from the arguments, then looks up the stored request and its
 * action; later requests, verification and analytics records reuse these. Subclasses supply the
 * type, tag and release step. onResume and onPause record page events with the time spent between
 * them. onDestroy drops pending handler posts before calling release. verifyCallback and
 * resultCallback are assigned by the hosting page rather than read from arguments, and the code
 * checks them for null before use.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.data.FocusManager;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.network.NetworkClient;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.theme.ThemeConfig;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.types.ResultTypes;
import com.meituan.android.yoda.util.ErrorCodes;
import com.meituan.android.yoda.util2.YodaConstants;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;

import java.util.Map;

/**
 * Base for the verification pages of one type. It reads the request code from the arguments and
 * the stored verify info, sends the type's requests and verification, and reports the outcome to
 * verifyCallback. resultCallback receives the type to switch to.
 */
public abstract class BaseFragment extends Fragment {
    public VerifyCallback verifyCallback;
    public ResultCallback<Integer> resultCallback;
    String requestCode;
    /**
     * Text of the stored result's "action" value; it stays null without stored data, and a missing
     * key gives "null".
     */
    String action;
    /**
     * Simple class name of the concrete page, passed to NetworkClient as the request tag.
     */
    String tag = getClass().getSimpleName();
    CallerPackage verifyInfo;
    private String chooseOtherTypeBid;
    /**
     * Main-thread handler behind postDelayed; onDestroy clears it so no delayed task runs after
     * the page is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on each resume; pause reports now minus this as the page duration, e.g. resumed at 10000
     * and paused at 13500 gives 3500 ms.
     */
    private long resumeTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestCode = getArguments().getString("request_code");
        }
        // Null when nothing is stored for the code; the methods below check it before use.
        verifyInfo = CallerPackageStore.find(requestCode);
        if (verifyInfo != null && verifyInfo.yodaResult.data != null) {
            action = String.valueOf(verifyInfo.yodaResult.data.get("action"));
        }
    }

    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        super.onResume();
        FocusManager.get(this).onPageResume(requestCode, getFragmentTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh recorder carries this page's request code, action, type and time on page, so the
        // pause record includes them.
        FocusManager.from(new FocusManager.ViewEventRecorder().setRequestCode(requestCode).setAction(action)
                .setConfirmType(getFragmentType()).setPageDuration(System.currentTimeMillis() - resumeTime))
                .onPagePause(requestCode, getFragmentTag());
    }

    @Override
    public void onDestroy() {
        // Posts are removed before release, so no delayed task runs against released state.
        handler.removeCallbacksAndMessages(null);
        release();
        super.onDestroy();
    }

    abstract int getFragmentType();

    abstract String getFragmentTag();

    abstract void release();

    boolean isActivityGone() {
        // UI work below returns early when the page is detached, finishing or not added.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    void bindAnalytics(ViewAnalytics view, String bid) {
        if (view != null) {
            view.setRequestCode(requestCode).setBid(bid).setConfirmType(getFragmentType()).setAction(action);
        }
    }

    /**
     * The "choose another method" entry shows only when the request offers more than one
     * supported group; a click switches to the confirm list.
     */
    void setupChooseOtherType(View view, String bid) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewAnalytics) {
            bindAnalytics((ViewAnalytics) view, bid);
        }
        // A count of 2 shows the entry and 1 hides it; missing info or a missing checker hides it
        // too.
        boolean hasOthers = verifyInfo != null && verifyInfo.typeChecker != null
                && verifyInfo.typeChecker.getSupportTypeCount() > 1;
        view.setVisibility(hasOthers ? View.VISIBLE : View.GONE);
        // Kept for the click record in onChooseOtherTypeClick.
        chooseOtherTypeBid = bid;
        // The listener is set even when the view is hidden.
        view.setOnClickListener(FragmentClickListener.create(this));
    }

    void onChooseOtherTypeClick(View v) {
        FocusManager.from(new FocusManager.ViewEventRecorder().setBid(chooseOtherTypeBid).setRequestCode(requestCode)).apply();
        if (resultCallback != null) {
            // Without a resultCallback the click is only recorded.
            resultCallback.onResult(ResultTypes.CODE_MAX);
        }
    }

    void showLoading() {
        setLoadingVisible(true);
    }

    void hideLoading() {
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        // The loading view is looked up in the hosting activity's layout, not in this fragment's
        // view.
        View loading = isActivityGone() ? null : getActivity().findViewById(R.id.yoda_loading);
        if (loading != null) {
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An enabled button takes the normal colour, one in progress the active colour, a disabled one
     * the ban colour.
     */
    void setButtonState(BaseButton button, boolean enabled, boolean progress) {
        if (button == null) {
            return;
        }
        ThemeConfig theme = UiThemeManager.getConfig();
        // Progress wins over enabled, e.g. enabled false with progress true gives a disabled
        // button in the active colour.
        int color = progress ? theme.getActiveButtonColor() : enabled ? theme.getNormalButtonColor() : theme.getBanButtonColor();
        button.setEnabled(enabled);
        button.setBackground(YodaUtils.createSelectorDrawable(theme.getActiveButtonColor(), color, color));
    }

    /**
     * Shows the error. Returns true when the error ends this page: the page is gone, or the code
     * is one that is passed on to verifyCallback.
     */
    boolean handleError(String requestCode, @NonNull Error error) {
        if (isActivityGone()) {
            return true;
        }
        YodaUtils.showToast(getActivity(), error.message);
        // Codes outside ErrorCodes only show the toast, leave the page open and return false.
        if (ErrorCodes.containsCode(error.code)) {
            if (verifyCallback != null) {
                verifyCallback.onError(requestCode, error);
            }
            return true;
        }
        return false;
    }

    /**
     * 本类型的信息请求，如发送验证码或获取prompt
     */
    void sendRequest(Map<String, String> params, RequestCallback<YodaResult> callback) {
        NetworkClient.getInstance().request(tag, getFragmentType(), action, requestCode, params, callback);
    }

    /**
     * A parsable nextVerifyMethodId asks for that type through onFailure; otherwise the
     * response_code, or "", is the success.
     */
    void verify(Map<String, String> params, final VerifyCallback callback) {
        // The outcome goes to the callback parameter, not to verifyCallback.
        NetworkClient.getInstance().verify(tag, getFragmentType(), action, requestCode, "0", params,
                new RequestCallback<YodaResult>() {
                    @Override
                    public void onSuccess(String code, @NonNull YodaResult result) {
                        Object next = result.data == null ? null : result.data.get(YodaConstants.KEY_NEXT_VERIFY_METHOD_ID);
                        // E.g. nextVerifyMethodId "4" gives type 4 and onFailure(code, 4, null);
                        // "abc" or a missing key gives CODE_UNKNOWN and takes the success path.
                        int type = next == null ? YodaConstants.CODE_UNKNOWN
                                : YodaUtils.parseIntOrDefault(next.toString(), YodaConstants.CODE_UNKNOWN);
                        Object responseCode = result.data == null ? null : result.data.get(YodaConstants.KEY_RESPONSE_CODE);
                        if (type != YodaConstants.CODE_UNKNOWN) {
                            callback.onFailure(code, type, null);
                        } else {
                            // A missing response code is reported to the caller as an empty
                            // string.
                            callback.onSuccess(code, responseCode == null ? "" : responseCode.toString());
                        }
                    }

                    @Override
                    public void onError(String code, @NonNull Error error) {
                        callback.onError(code, error);
                    }
                });
    }
}
