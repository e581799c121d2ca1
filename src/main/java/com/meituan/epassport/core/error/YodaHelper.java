/*
 * Turns a ServerException into a Yoda verification request and runs it. buildYodaConfig decides
 * from the error code and request code whether verification is needed, the caller adds a callback
 * and builds a YodaConfig, and startYodaVerification passes its request code to YodaVerifier and
 * forwards the returned codes to that callback on success. setYodaEnvironment separately installs
 * an environment provider on the library's own YodaConfig singleton, which is a different class
 * from the nested one here.
 */
package com.meituan.epassport.core.error;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.YodaVerifier;
import com.meituan.android.yoda.provider.EnvironmentProvider;
import com.meituan.epassport.network.errorhanding.ServerException;

import rx.functions.Func2;

public class YodaHelper {

    /**
     * config must already carry a callback from Builder.setCallback, because onSuccess calls it
     * without a check.
     */
    public static void startYodaVerification(FragmentActivity activity, final YodaConfig config) throws Exception {
        YodaVerifier.create(activity, new ActionCallback() {
            @Override
            public void onSuccess(String requestCode, String responseCode) {
                // Both codes go to the callback unchanged; the account presenter turns them into
                // request_code and response_code parameters and retries the login.
                config.callback.call(requestCode, responseCode);
            }

            // Errors and cancels invoke no callback, so the login that raised the challenge is not
            // retried.
            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                /*no-op*/
            }

            @Override
            public void onCancel(String data) {
                /*no-op*/
            }
        }).startVerify(config.getRequestCode());
    }

    /**
     * Returns the builder rather than a built config so the caller can check isYodaRequired and
     * attach a callback before build.
     */
    public static YodaConfig.Builder buildYodaConfig(ServerException exception) {
        YodaConfig.Builder builder = new YodaConfig.Builder();
        switch (exception.code) {
            case ErrorCodes.ERROR_CODE_2001:
            case ErrorCodes.ERROR_CODE_2003:
            case ErrorCodes.ERROR_CODE_2004:
            case ErrorCodes.ERROR_CODE_2010:
            case ErrorCodes.ERROR_CODE_2017:
            case ErrorCodes.ERROR_CODE_2019:
                // A listed code still needs a non-empty request code: code 2003 with request code
                // "abc" marks Yoda required, but 2003 with an empty or null one leaves the builder
                // at its default false.
                if (!TextUtils.isEmpty(exception.getRequestCode())) {
                    builder.setYodaRequired(true);
                    builder.setRequestCode(exception.getRequestCode());
                }
                break;
            // Any other code, including SMS_VERIFICATION_REQUIRED, explicitly marks Yoda as not
            // required.
            default:
                builder.setYodaRequired(false);
                break;
        }
        return builder;
    }

    /**
     * Registers a provider that returns 4 when DEBUG is true and 1 otherwise. It is read through
     * the shared YodaConfig instance.
     */
    public static void setYodaEnvironment(final boolean DEBUG) {
        com.meituan.android.yoda.provider.YodaConfig.getInstance().setEnvironmentProvider(new EnvironmentProvider() {
            @Override
            public int getEnvironment() {
                return DEBUG ? 4 : 1;
            }
        });
    }

    /**
     * Carries the builder's three values as they were at build(); it has no setters, so nothing on
     * it changes after build().
     */
    public static final class YodaConfig {

        private boolean yodaRequired; //默认为 false
        private Func2<String, String, Void> callback;
        private String requestCode;

        private YodaConfig(Builder builder) {
            this.yodaRequired = builder.yodaRequired;
            this.callback = builder.callback;
            this.requestCode = builder.requestCode;
        }

        public boolean isYodaRequired() {
            return yodaRequired;
        }

        public Func2<String, String, Void> getCallback() {
            return this.callback;
        }

        public String getRequestCode() {
            return requestCode;
        }

        /**
         * Fields start as false and null, so a builder that never had setters called builds a
         * config with Yoda not required.
         */
        public static final class Builder {
            private boolean yodaRequired;
            private Func2<String, String, Void> callback;
            private String requestCode;

            /**
             * The only getter on the builder, so the decision from buildYodaConfig can be read
             * before build().
             */
            public boolean isYodaRequired() {
                return yodaRequired;
            }

            public Builder setCallback(Func2<String, String, Void> callback) {
                this.callback = callback;
                return this;
            }

            public Builder setRequestCode(String requestCode) {
                this.requestCode = requestCode;
                return this;
            }

            public Builder setYodaRequired(boolean yodaRequired) {
                this.yodaRequired = yodaRequired;
                return this;
            }

            public YodaConfig build() {
                return new YodaConfig(this);
            }
        }
    }
}
