/*
 * Holds the version and optional resolver that subclasses pass to request processing;
 * selectVersion ignores null and returns the version in effect, so calling it with null just reads
 * the current value.
 */
package com.meituan.android.common.candy;

public class CandyConfig {
    protected CandyVersion version = CandyVersion.Ver1_0;
    protected CandyVersionResolver resolver = null;

    public CandyVersion selectVersion(CandyVersion v) {
        if (v != null)
            version = v;
        return version;
    }

    public void setResolver(CandyVersionResolver resolver) {
        this.resolver = resolver;
    }
}
