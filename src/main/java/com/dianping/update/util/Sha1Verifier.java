/*
 * Computes a file's SHA-1 by streaming it in 4 KB chunks, hex-encodes the digest with HexUtils and
 * compares it to an expected string. It returns false when there is no expected value, when the
 * hashes differ (logged as a warning) or when any Exception occurs (logged as an error). Any other
 * Throwable is rethrown after the stream is closed.
 */
package com.dianping.update.util;

import android.util.Log;

import com.dianping.util.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Sha1Verifier {
    private static final String TAG = "SHA1Utils";

    public static boolean verifySha1(File file, String expectedSha1) {
        boolean matched = false;
        // A null or empty expected value returns false without opening the file.
        if (!(expectedSha1 == null || expectedSha1.length() == 0)) {
            MessageDigest digest;
            FileInputStream fileInputStream = null;
            try {
                digest = MessageDigest.getInstance("sha-1");
                digest.reset();
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                while (true) {
                    // read returns -1 at end of file; each chunk's actual byte count is fed to the
                    // digest, so a short final chunk is hashed correctly.
                    int read = fileInputStream.read(buffer, 0, buffer.length);
                    if (read == -1) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                }
                String actualSha1 = HexUtils.toHexString(digest.digest());
                // String.equals is case-sensitive, so the expected value must use the same letter
                // case as HexUtils produces.
                matched = expectedSha1.equals(actualSha1);
                if (!matched) {
                    Log.w(TAG, "fail to match sha-1:" + expectedSha1 + "with file's sha-1:" + actualSha1);
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "fail to verify file " + file.getAbsolutePath(), e);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable error) {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                // Errors propagate to the caller; only Exceptions become a false result.
                throw error;
            }
        }
        return matched;
    }
}
