/*
 * Resumes a verification started from an SMS: verify fetches the verification info for a token
 * and, when the returned type is 1 or 71 and the activity is still usable, stores a CallerPackage
 * under that token and hands off to LauncherFactory. Every other outcome becomes one onError call
 * on the wrapped listener, when it is non-null.
 */
package com.meituan.android.yoda.verify;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.launch.LauncherFactory;
import com.meituan.android.yoda.network.NetworkClient;
import com.meituan.android.yoda.report.error.ErrorReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.util2.YodaUtils;

public final class SmsVerifier extends VerifyHandler {
    private static final String TAG = SmsVerifier.class.getSimpleName();

    public SmsVerifier(FragmentActivity activity, ActionCallback listener) {
        super(activity);
        // wrapListener returns null for a null callback, so every listener call below is guarded.
        this.listener = wrapListener(listener);
    }

    public void verify(final String requestToken) {
        NetworkClient client = NetworkClient.getInstance();
        client.fetchVerifyInfo(requestToken, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestToken, @NonNull YodaResult result) {
                // Stays false for a missing or empty type, an unlaunchable type, no usable
                // activity or a caught exception; all of them reach the error branch.
                boolean success = false;
                if (result.data != null) {
                    Object dataObj = result.data.get("type");
                    String type = dataObj == null ? null : dataObj.toString();
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            int t = YodaUtils.parseInt(type);
                            // getActivity returns null for a finishing or collected activity,
                            // which sends even type 1 or 71 to the error branch.
                            if ((t == 1 || t == 71) && getActivity() != null) {
                                CallerPackage callerPackage = new CallerPackage();
                                callerPackage.yodaResult = result;
                                callerPackage.yodaListener = listener;
                                // Stored before launch, so the package is already present when the
                                // launcher runs.
                                CallerPackageStore.put(requestToken, callerPackage);
                                // Fixed 0 and -1 arguments and no progress callback, where
                                // VerifyDispatcher passes its settings values.
                                LauncherFactory.create(t).launch(0,
                                        requestToken, getActivity(),
                                        -1,
                                        listener, null);
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!success) {
                    // A server error in the reply is forwarded as is; otherwise ErrorReporter gets
                    // a message and the listener a generic parse error.
                    if (result.error != null) {
                        if (listener != null) {
                            listener.onError(requestToken, result.error);
                        }
                    } else {
                        ErrorReporter.getInstance().reportMessage("短信唤起了不支持的验证类型", SmsVerifier.this, null);
                        if (listener != null) {
                            listener.onError(requestToken, YodaUtils.newParseError());
                        }
                    }
                }
            }

            @Override
            public void onError(String requestToken, @NonNull Error error) {
                if (listener != null) {
                    listener.onError(requestToken, error);
                }
            }
        });
    }
}
