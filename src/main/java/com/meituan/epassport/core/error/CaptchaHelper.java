/*
 * Collects what a captcha retry needs through Config.Builder, which starts from a ServerException,
 * then shows the dialog. Only the builder's callback reaches the built Config, and show hands that
 * callback to a new CaptchaDialogFragment; the token and type stay on the builder.
 */
package com.meituan.epassport.core.error;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.meituan.epassport.network.errorhanding.ServerException;

import rx.functions.Func1;

/**
 * The captcha challenge of a failed request: its token, the request type it guards, and what to
 * do with the code the user types.
 */
public class CaptchaHelper {

    public static Config.Builder builder(ServerException e) {
        // needsCaptcha is fixed here: true only when the exception's captcha token is neither null
        // nor empty.
        return new Config.Builder(!TextUtils.isEmpty(e.getCaptchaToken()));
    }

    /**
     * Shows the captcha dialog; the typed code goes to the config's callback.
     */
    public static void show(FragmentManager manager, Config config) {
        CaptchaDialogFragment dialog = new CaptchaDialogFragment();
        dialog.setCallback(config.callback);
        // Each call adds a new dialog, tagged with the fragment's simple class name.
        dialog.show(manager, CaptchaDialogFragment.class.getSimpleName());
    }

    public static final class Config {
        private final Func1<String, Void> callback;

        private Config(Builder builder) {
            callback = builder.callback;
        }

        public static final class Builder {
            /**
             * Set once by the constructor; no setter changes it later.
             */
            private final boolean needsCaptcha;
            private String token;
            private int type;
            private Func1<String, Void> callback;

            Builder(boolean needsCaptcha) {
                this.needsCaptcha = needsCaptcha;
            }

            public boolean needsCaptcha() {
                return needsCaptcha;
            }

            public Builder setToken(String token) {
                this.token = token;
                return this;
            }

            public String getToken() {
                return token;
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }

            public Builder setCallback(Func1<String, Void> callback) {
                this.callback = callback;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
