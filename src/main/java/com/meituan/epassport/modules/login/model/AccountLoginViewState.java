/*
 * Immutable flags made through Builder; build copies the builder's current values, so one builder
 * can produce several independent states.
 */
package com.meituan.epassport.modules.login.model;

/**
 * Which optional inputs an account login page shows.
 */
public class AccountLoginViewState {
    private final boolean keepTenantInput;
    private final boolean keepWaimaiHint;

    private AccountLoginViewState(Builder builder) {
        keepTenantInput = builder.keepTenantInput;
        keepWaimaiHint = builder.keepWaimaiHint;
    }

    public boolean isKeepTenantInput() {
        return keepTenantInput;
    }

    public boolean isKeepWaimaiHint() {
        return keepWaimaiHint;
    }

    public static class Builder {
        /**
         * Both flags default to false when their setter is never called.
         */
        private boolean keepTenantInput;
        private boolean keepWaimaiHint;

        public Builder keepTenantInput(boolean keepTenantInput) {
            this.keepTenantInput = keepTenantInput;
            return this;
        }

        public Builder keepWaimaiHint(boolean keepWaimaiHint) {
            this.keepWaimaiHint = keepWaimaiHint;
            return this;
        }

        /**
         * Later builder changes do not affect a state already built.
         */
        public AccountLoginViewState build() {
            return new AccountLoginViewState(this);
        }
    }
}
