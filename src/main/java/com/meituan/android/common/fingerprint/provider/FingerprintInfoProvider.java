/*
 * Declares what the host app supplies for its fingerprint: the collection mode, app name, version
 * and id, city, user identifiers, a timeout in milliseconds, and extra values under their own
 * keys.
 */
package com.meituan.android.common.fingerprint.provider;

import com.meituan.android.common.fingerprint.info.FingerprintMode;
import com.meituan.android.common.fingerprint.info.InternalInfo;

import java.util.List;

/**
 * The app's own values for the fingerprint.
 */
public interface FingerprintInfoProvider {
    FingerprintMode getFingerMode();

    String appName();

    String appVersion();

    String appId();

    String cityId();

    long timeoutInMS();

    String unionId();

    String openId();

    String userId();

    String uuid();

    List<InternalInfo> getInternalInfoList();
}
