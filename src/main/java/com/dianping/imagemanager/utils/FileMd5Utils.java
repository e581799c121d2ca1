/*
 * Computes MD5 digests as hex strings, of a string's UTF-8 bytes or of a file's or stream's
 * content; the File overload opens the file, hashes it through the stream overload and closes it.
 */
package com.dianping.imagemanager.utils;

import com.dianping.util.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Utils {

    /**
     * Any failure, including a null text, gives null instead of an exception.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtils.toHexString(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The md5 of the file's content.
     */
    public static String md5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return md5(in);
        } finally {
            in.close();
        }
    }

    /**
     * The md5 of everything the stream holds; the stream is read to its end and left open.
     */
    public static String md5(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                // Only the bytes actually read go into the digest, so a short last read adds no
                // stale buffer contents.
                digest.update(buffer, 0, read);
            }
            return HexUtils.toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown as IOException, so callers handle one exception
            // type.
            throw new IOException(e);
        }
    }
}
