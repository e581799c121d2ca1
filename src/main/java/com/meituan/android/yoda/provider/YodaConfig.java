/*
 * Holds the process-wide Yoda settings: the token value provider, the environment provider and an
 * optional base address. getBaseUrl prefers an explicitly set address and otherwise picks one by
 * environment.
 */
package com.meituan.android.yoda.provider;

import com.meituan.android.yoda.util2.YodaConstants;

/**
 * Yoda的全局配置：token与环境的提供者，以及由环境得出的接口地址。
 */
public final class YodaConfig {
    private static final YodaConfig instance = new YodaConfig();
    private ValueProvider valueProvider;
    private EnvironmentProvider environmentProvider;
    private String baseUrl;

    private YodaConfig() { }

    public static YodaConfig getInstance() {
        return instance;
    }

    public void setValueProvider(ValueProvider valueProvider) {
        this.valueProvider = valueProvider;
    }

    public ValueProvider getValueProvider() {
        return valueProvider;
    }

    public void setEnvironmentProvider(EnvironmentProvider environmentProvider) {
        this.environmentProvider = environmentProvider;
    }

    /**
     * Without a provider the environment is prod (1).
     */
    public int getEnvironment() {
        return environmentProvider == null ? 1 : environmentProvider.getEnvironment();
    }

    /**
     * A base address set here replaces the one of the environment; it must end with "/".
     */
    public void setBaseUrl(String baseUrl) {
        // Passing null clears the override, so getBaseUrl goes back to choosing by environment.
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        // Environment 2 maps to the PPE address, 3 to dev and 4 to test; 1 and every other value
        // fall to the default address.
        switch (getEnvironment()) {
            case 2:
                return YodaConstants.BASE_URL_PPE;
            case 3:
                return YodaConstants.BASE_URL_DEV;
            case 4:
                return YodaConstants.BASE_URL_TEST;
            default:
                return YodaConstants.BASE_URL;
        }
    }
}
