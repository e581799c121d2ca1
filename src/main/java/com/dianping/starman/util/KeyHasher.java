/*
 * Turns a key into a task id: the MD5 digest of the key's UTF-8 bytes, written in hex by HexUtils,
 * so equal keys always give equal ids.
 */
package com.dianping.starman.util;

import com.dianping.util.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Task ids: the MD5 of a key, in hex.
 */
public class KeyHasher {

    public static String hash(String key) {
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
