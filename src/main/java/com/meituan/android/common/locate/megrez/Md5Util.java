/*
 * Checks a file against an expected MD5 hex string. verifyMd5 hashes the file through computeMd5
 * and compares case-insensitively. It returns false when the expected value is empty, the file is
 * null, or hashing fails. computeMd5 streams the file through MessageDigest in 8192-byte chunks
 * and returns null instead of throwing when the algorithm is unavailable or the file cannot be
 * opened or read.
 */
package com.meituan.android.common.locate.megrez;

import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static boolean verifyMd5(String md5, File mapFile) {
        boolean matched = false;
        if (!TextUtils.isEmpty(md5) && mapFile != null) {
            String fileMd5 = computeMd5(mapFile);
            if (fileMd5 != null) {
                matched = fileMd5.equalsIgnoreCase(md5);
            }
        }
        return matched;
    }

    public static String computeMd5(File file) {
        String ret = null;
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            LogUtils.log(nsae);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        if (messagedigest != null) {
            InputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                LogUtils.log(e);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            if (fis != null) {
                byte[] buffer = new byte[8192];
                int numread;
                try {
                    while ((numread = fis.read(buffer)) > 0) {
                        messagedigest.update(buffer, 0, numread);
                    }
                    byte[] digest = messagedigest.digest();
                    // Signum 1 makes the digest a non-negative number. toString(16) drops leading
                    // zeros, so "%32s" left-pads with spaces, which replace turns into '0'.
                    // Example: a digest starting with byte 0x0f would print as 31 digits beginning
                    // "f" and is padded back to 32 beginning "0f".
                    BigInteger number = new BigInteger(1, digest);
                    ret = String.format("%32s", number.toString(16)).replace(' ', '0');
                } catch (IOException ex) {
                    // a read failure leaves the result null
                } finally {
                    // Runs whenever the stream opened, including after a read failure, so the file
                    // handle is released on every path.
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        LogUtils.log(ex);
                    }
                }
            }
        }
        return ret;
    }
}
