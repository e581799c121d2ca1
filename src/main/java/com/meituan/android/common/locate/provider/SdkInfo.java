/*
 * Process-wide singleton whose getSdkVersion returns ReporterUtils.getCoreVersion, so both report
 * the same version string.
 */
package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.reporter.ReporterUtils;

public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return ReporterUtils.getCoreVersion();
    }
}
