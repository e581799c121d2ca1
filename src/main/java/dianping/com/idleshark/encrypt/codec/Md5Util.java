/*
 * Returns the MD5 of a string's default-charset bytes as 32 lowercase hex digits, or an empty
 * string for null or empty input.
 */
package dianping.com.idleshark.encrypt.codec;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String source) {
        try {
            if (TextUtils.isEmpty(source))
                return "";

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source.getBytes());
            BigInteger hash = new BigInteger(1, md5.digest());
            // A BigInteger with signum 1 treats the digest as non-negative, and %032x pads with
            // zeros, so a digest that starts with zero bytes still prints 32 characters.
            return String.format("%032x", hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
