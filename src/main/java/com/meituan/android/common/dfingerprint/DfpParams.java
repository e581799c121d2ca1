package com.meituan.android.common.dfingerprint;

/**
 * The caller's own values sent with the device info.
 */
public interface DfpParams {
    String getDtkToken();

    String getBusiness();

    String getDpid();

    String getMagic();

    String getCh();

    String getDfUuid();

    String getSource();

    String getOptional();
}
