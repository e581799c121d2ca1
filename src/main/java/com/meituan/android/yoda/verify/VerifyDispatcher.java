/*
 * Starts a verification: verify reads verify type, scene and progress callback from
 * SettingsHolder, fetches the verification info for the token, and handleResult picks the first
 * supported type. That type goes to LauncherFactory, YodaConfirmActivity or a VerifyWidget
 * depending on the type and verifyType. The fields set in verify are read by the callbacks and
 * launch helpers, and each failure reaches the listener once through notifyError.
 */
package com.meituan.android.yoda.verify;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.util.ErrorCodes;
import com.meituan.android.yoda.settings.SettingsHolder;
import com.meituan.android.yoda.launch.LauncherFactory;
import com.meituan.android.yoda.network.NetworkClient;
import com.meituan.android.yoda.report.error.ErrorReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.verify.VerifyWidget;

public final class VerifyDispatcher extends VerifyHandler {
    /**
     * 0 selects activity-based screens in launchConfirm and dispatchType; any other value selects
     * the launcher or widget path.
     */
    private int verifyType = 0;
    /**
     * Forwarded to launchers and widgets; -1 until verify reads the settings.
     */
    private int scene = -1;
    /**
     * Told 0 when the request starts and 1 when a reply or error arrives; may be null.
     */
    private ResultCallback<Integer> progressCallback;
    /**
     * Token of the latest verify call; launches and notifyError use it, not the token the
     * callbacks receive.
     */
    private String requestToken;

    private static final String TAG = VerifyDispatcher.class.getSimpleName();

    private VerifyDispatcher(FragmentActivity activity, ActionCallback listener) {
        super(activity);
        this.listener = wrapListener(listener);
    }

    public static VerifyDispatcher create(FragmentActivity activity, ActionCallback listener) {
        return new VerifyDispatcher(activity, listener);
    }

    public void verify(final String requestToken) {
        YodaLog.logFailure(TAG, "createCall");

        this.requestToken = requestToken;
        verifyType = SettingsHolder.getSettings().getVerifyType();
        scene = SettingsHolder.getSettings().getScene();
        progressCallback = SettingsHolder.getSettings().getProgressCallback();
        if (progressCallback != null) {
            progressCallback.onResult(0);
        }
        NetworkClient client = NetworkClient.getInstance();
        client.fetchVerifyInfo(requestToken, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestToken, @NonNull YodaResult result) {
                if (progressCallback != null) {
                    progressCallback.onResult(1);
                }

                // Without a usable activity no screen can open, so the reply ends in a context
                // error.
                if (getActivity() == null) {
                    Error error = YodaUtils.newContextError();
                    YodaUtils.showToast(getActivity(), error.message);
                    notifyError(error);
                    return;
                }
                boolean success = false;
                // Only status 1 with data reaches handleResult; otherwise a reply carrying an
                // error stops here, and one with neither falls to the parse error below.
                if (result.status == 1 && result.data != null) {
                    success = handleResult(result);
                } else if (result.error != null) {
                    YodaUtils.showToast(getActivity(), result.error.message);
                    notifyError(result.error);
                    return;
                }

                if (!success) {
                    Error error = YodaUtils.newParseError();
                    YodaUtils.showToast(getActivity(), error.message);

                    notifyError(error);
                    ErrorReporter.getInstance().reportError(error, VerifyDispatcher.this, 100, result.toString());
                }
            }

            @Override
            public void onError(String requestToken, @NonNull Error error) {
                if (progressCallback != null) {
                    progressCallback.onResult(1);
                }
                // Errors matched by ErrorCodes.isVerifyRequired show the generic network string
                // instead of their own message.
                if (ErrorCodes.isVerifyRequired(error)) {
                    YodaUtils.showToast(getActivity(), com.meituan.android.yoda.R.string.yoda_error_net);
                } else {
                    YodaUtils.showToast(getActivity(), error.message);
                }
                notifyError(error);
            }
        });
    }

    /**
     * True only when something was launched; false makes the caller toast and report a parse
     * error, which includes the case of one supported group whose first entry passes
     * ErrorCodes.isSuccess.
     */
    private boolean handleResult(YodaResult result) {
        boolean handled;
        CallerPackage callerPackage = new CallerPackage();
        callerPackage.yodaListener = listener;
        callerPackage.yodaResult = result;
        // The package is stored before any launch; only the exception branch removes it again.
        CallerPackageStore.put(requestToken, callerPackage);
        if (callerPackage.typeChecker.getSupportTypeCount() == 0) {
            ErrorReporter.getInstance().reportMessage("完全不支持的验证类型", this, null);
            launchConfirm();
            handled = true;
        } else if (callerPackage.typeChecker.getSupportTypeCount() == 1
                && ErrorCodes.isSuccess(callerPackage.typeChecker.getSupportTypeAt(0).get(0))) {
            ErrorReporter.getInstance().reportMessage("根本不需要验证", this, null);
            handled = false;
        } else {
            try {
                // Only the first entry of the first supported group is used; a group starting with
                // 1 thus goes to LauncherFactory.
                int type = callerPackage.typeChecker.getSupportTypeAt(0).get(0);
                YodaLog.logFailure(TAG, "type:" + type);
                dispatchType(type);
                handled = true;
            } catch (Exception e) {
                CallerPackageStore.remove(requestToken);
                ErrorReporter.getInstance().reportMessage("wtf", this, null);
                e.printStackTrace();
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Used when no type is supported at all; both branches pass the same fixed type constant.
     */
    private void launchConfirm() {
        if (verifyType == 0) {
            YodaConfirmActivity.launch(getActivity(), requestToken, 2147483646);
        } else {
            LauncherFactory.create(2147483646).launch(verifyType,
                    requestToken,
                    getActivity(),
                    scene,
                    listener, null);
        }
    }

    private void dispatchType(int type) {
        // Types 1 and 71 use LauncherFactory whatever verifyType is, and only they get the
        // progress callback; any other type opens YodaConfirmActivity when verifyType is 0, else a
        // widget.
        if (type == 1 || type == 71) {
            LauncherFactory.create(type).launch(verifyType,
                    requestToken,
                    getActivity(),
                    scene,
                    listener, progressCallback);
        } else if (verifyType == 0) {
            YodaConfirmActivity.launch(getActivity(), requestToken, type);
        } else {
            showWidget(type);
        }
    }

    private void showWidget(int type) {
        VerifyWidget.create(requestToken, getActivity(), scene)
                .setListener(listener).show(requestToken, type, null);
    }

    private void notifyError(Error error) {
        // listener is null when create got a null callback.
        if (listener != null) {
            listener.onError(requestToken, error);
        }
    }
}
