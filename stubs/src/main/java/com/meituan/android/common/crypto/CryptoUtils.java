// Stand-in for the MTGuard security library's symmetric cipher helper (CryptoUtils).
package com.meituan.android.common.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with the given algorithm under a key derived from the given bytes (their MD5, so any
 * length of key material gives a valid 128-bit key). Both calls return null on failure.
 */
public class CryptoUtils {

    public static byte[] encrypt(byte[] data, byte[] key, String algorithm) {
        return run(Cipher.ENCRYPT_MODE, data, key, algorithm);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String algorithm) {
        return run(Cipher.DECRYPT_MODE, data, key, algorithm);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, String algorithm) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] derived = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, new SecretKeySpec(derived, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
