/*
 * Implements DfpParams by forwarding each getter to a delegate fixed at construction. When the
 * delegate is null, every getter returns the string "unknown" instead.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import com.meituan.android.common.dfingerprint.DfpParams;

public class DelegatingFingerprintInfo implements DfpParams {

    /**
     * Set once in the constructor, and a null argument leaves it null. Each getter checks it on
     * every call.
     */
    private DfpParams delegate = null;
    private String fallbackValue = "unknown";

    /**
     * A null delegate is allowed, and it turns the object into a source of "unknown" for all eight
     * fields.
     */
    public DelegatingFingerprintInfo(DfpParams delegate) {
        if(delegate != null) {
            this.delegate = delegate;
        }
    }

    @Override
    public String getDtkToken() {
        return delegate == null ? fallbackValue : delegate.getDtkToken();
    }

    @Override
    public String getBusiness() {
        return delegate == null ? fallbackValue : delegate.getBusiness();
    }

    @Override
    public String getDpid() {
        return delegate == null ? fallbackValue : delegate.getDpid();
    }

    @Override
    public String getMagic() {
        return delegate == null ? fallbackValue : delegate.getMagic();
    }

    @Override
    public String getCh() {
        return delegate == null ? fallbackValue : delegate.getCh();
    }

    @Override
    public String getDfUuid() {
        return delegate == null ? fallbackValue : delegate.getDfUuid();
    }

    @Override
    public String getSource() {
        return delegate == null ? fallbackValue : delegate.getSource();
    }

    @Override
    public String getOptional() {
        return delegate == null ? fallbackValue : delegate.getOptional();
    }
}
