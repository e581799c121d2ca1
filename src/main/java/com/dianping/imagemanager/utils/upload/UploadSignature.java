/*
 * Upload key with a sequence number and a lifetime measured from construction time.
 */
package com.dianping.imagemanager.utils.upload;

import android.text.TextUtils;

public class UploadSignature {
    private static final long REFRESH_MARGIN_MS = 30 * 1000;

    public String key;
    public long sequence;
    public long issuedAt;
    public long lifetime;

    public UploadSignature(String key, long sequence, long lifetime) {
        this.key = key;
        this.sequence = sequence;
        this.lifetime = lifetime;
        this.issuedAt = System.currentTimeMillis();
    }

    /**
     * Valid needs a non-empty key, a positive sequence and lifetime, and more than 30 s left: with
     * lifetime 60000 it passes only during the first 30 s.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(key) && sequence > 0 && lifetime > 0
                && System.currentTimeMillis() + REFRESH_MARGIN_MS < issuedAt + lifetime;
    }

    public boolean isNewerThan(UploadSignature other) {
        return other == null || sequence > other.sequence;
    }
}
