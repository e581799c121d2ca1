package com.meituan.android.yoda.provider;

/**
 * Supplies the environment code: 1 prod, 2 staging, 3 dev, 4 test.
 */
public abstract class EnvironmentProvider {
    public abstract int getEnvironment();
}
