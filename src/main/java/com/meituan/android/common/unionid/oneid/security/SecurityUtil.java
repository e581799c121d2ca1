/*
 * AES helpers that build a fixed 16-char key in code and encrypt or decrypt with
 * AES/ECB/PKCS5Padding. They convert ciphertext to and from uppercase hex strings, and a separate
 * helper returns a lowercase MD5 hex digest. encryptString runs encryptBytes and then bytesToHex,
 * and decryptString reverses the steps through hexToBytes. Every overload ends in the
 * Key-plus-transformation form, which creates a new Cipher on each call, so no cipher state is
 * shared between calls.
 */
package com.meituan.android.common.unionid.oneid.security;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
    private static final String TAG = "SecurityUtil";

    private static final String ALGORITHM_AES = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    // Assembles the 16-char key from four 4-char blocks.
    public static Key generateKey() {
        char[] chars1 = getUpperLetters();
        char[] chars2 = getSortedSymbols();
        char[] chars3 = getAlternatingLetters();
        char[] chars4 = getOddLetters();
        char[] sumChars = new char[chars1.length + chars2.length + chars3.length + chars4.length];
        // Block 0 takes getOddLetters, block 1 getAlternatingLetters, block 2 getSortedSymbols
        // (the only even i other than 0), and block 3 getUpperLetters. The 16 single-byte chars
        // give a 16-byte key, which AES accepts as a 128-bit key.
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (i == 0) {
                    sumChars[i * 4 + j] = chars4[j];
                } else if (i % 2 == 0) {
                    sumChars[i * 4 + j] = chars2[j];
                } else if (i == 1) {
                    sumChars[i * 4 + j] = chars3[j];
                } else if (i == 3) {
                    sumChars[i * 4 + j] = chars1[j];
                }
            }
        }
        return toKey(new String(sumChars).getBytes());
    }

    private static char[] getUpperLetters() {
        char[] chars = new char[4];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ('A' + i);
        }
        return chars;
    }

    private static char[] getSortedSymbols() {
        char[] nums = {'X', 'X', 'X', 'X'};
        // Bubble sort into ascending char order; each pass moves the largest remaining char to the
        // end.
        for (int j = 0; j < nums.length - 1; j++) {
            for (int i = 0; i < nums.length - j - 1; i++) {
                if (nums[i] > nums[i + 1]) {
                    char temp = nums[i];
                    nums[i] = nums[i + 1];
                    nums[i + 1] = temp;
                }
            }
        }
        return nums;
    }

    private static char[] getAlternatingLetters() {
        char[] chars = new char[4];
        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                chars[i] = 'B';
            } else {
                chars[i] = 'F';
            }
        }
        return chars;
    }

    private static char[] getOddLetters() {
        char[] chars = new char[4];
        // Scans char codes from 'f' up to, but not including, 'n' and keeps the odd ones. The
        // range holds exactly four, which fills the array.
        for (int sum = 0, j = 'f'; j < 'n'; j++) {
            if (j % 2 == 1) {
                chars[sum] = (char) j;
                sum++;
            }
        }
        return chars;
    }

    private static Key toKey(byte[] key) {
        return new SecretKeySpec(key, ALGORITHM_AES);
    }

    public static String encryptString(String data, Key key) throws Exception {
        // Uses the platform default charset for the input. With PKCS5 padding, 5 input bytes
        // become one 16-byte block, which is 32 hex chars.
        return bytesToHex(encryptBytes(data.getBytes(), key, TRANSFORMATION));
    }

    public static byte[] encryptBytes(byte[] data, byte[] key) throws Exception {
        return encryptBytes(data, key, TRANSFORMATION);
    }

    public static byte[] encryptBytes(byte[] data, byte[] key, String algorithm) throws Exception {
        return encryptBytes(data, toKey(key), algorithm);
    }

    public static byte[] encryptBytes(byte[] data, Key key, String algorithm) throws Exception {
        // Creating a fresh Cipher per call means concurrent callers never share one.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String decryptString(String data, Key key) throws Exception {
        // Expects hex as produced by encryptString. A wrong key or corrupted text makes doFinal
        // throw.
        byte[] datas = decryptBytes(hexToBytes(data), key, TRANSFORMATION);
        return new String(datas);
    }

    public static byte[] decryptBytes(byte[] data, byte[] key) throws Exception {
        return decryptBytes(data, key, TRANSFORMATION);
    }

    public static byte[] decryptBytes(byte[] data, Key key) throws Exception {
        return decryptBytes(data, key, TRANSFORMATION);
    }

    public static byte[] decryptBytes(byte[] data, byte[] key, String algorithm) throws Exception {
        return decryptBytes(data, toKey(key), algorithm);
    }

    public static byte[] decryptBytes(byte[] data, Key key, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] hexToBytes(String hex) {
        // A trailing odd char is ignored, and a non-hex pair throws NumberFormatException. For
        // example, "FF" parses to 255, and byteValue turns that into -1.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    private static String bytesToHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer result, byte b) {
        // High nibble first, then low nibble. The masks keep negative bytes in range: -1 gives
        // index 15 for both nibbles, so it prints "FF".
        result.append(HEX_DIGITS.charAt((b >> 4) & 0x0F)).append(HEX_DIGITS.charAt(b & 0x0F));
    }

    public static String md5(String string) {
        // Null or empty input returns "", not the digest of an empty string.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.d(TAG, e.getMessage(), e);
            return "";
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes, so 0x05 prints as "05" and the output is always 32
            // lowercase chars.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
