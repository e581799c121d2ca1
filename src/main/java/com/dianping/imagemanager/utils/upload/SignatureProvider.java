/*
 * Single-method source of UploadSignature objects, each carrying a key, sequence and lifetime.
 */
package com.dianping.imagemanager.utils.upload;

public interface SignatureProvider {
    UploadSignature getSignature();
}
