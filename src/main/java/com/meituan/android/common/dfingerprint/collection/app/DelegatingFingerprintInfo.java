package com.meituan.android.common.dfingerprint.collection.app;

import com.meituan.android.common.dfingerprint.DfpParams;

/**
 * Forwards every DfpParams getter to the delegate. When it is built with null, every getter
 * returns "unknown". The delegate cannot be changed after construction.
 */
public class DelegatingFingerprintInfo implements DfpParams {

    private DfpParams delegate = null;
    private String fallbackValue = "unknown";

    public DelegatingFingerprintInfo(DfpParams delegate) {
        if(delegate != null) {
            this.delegate = delegate;
        }
    }

    @Override
    public String getFirstParam() {
        return delegate == null ? fallbackValue : delegate.getFirstParam();
    }

    @Override
    public String getSecondParam() {
        return delegate == null ? fallbackValue : delegate.getSecondParam();
    }

    @Override
    public String getThirdParam() {
        return delegate == null ? fallbackValue : delegate.getThirdParam();
    }

    @Override
    public String getFourthParam() {
        return delegate == null ? fallbackValue : delegate.getFourthParam();
    }

    @Override
    public String getFifthParam() {
        return delegate == null ? fallbackValue : delegate.getFifthParam();
    }

    @Override
    public String getSixthParam() {
        return delegate == null ? fallbackValue : delegate.getSixthParam();
    }

    @Override
    public String getSeventhParam() {
        return delegate == null ? fallbackValue : delegate.getSeventhParam();
    }

    @Override
    public String getEighthParam() {
        return delegate == null ? fallbackValue : delegate.getEighthParam();
    }
}
