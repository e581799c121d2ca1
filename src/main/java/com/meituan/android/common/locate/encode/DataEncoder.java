/*
 * Gathers byte helpers used before data is stored or sent: appending to and reading whole files,
 * Base32 text encoding, a one-bit-per-byte XOR scrambling of UTF-8 text, and GZIP compression of a
 * string. Each method is static and independent, keeps no state, and reports I/O failures through
 * LogUtils instead of throwing. Empty or failed input yields null from the byte-returning methods.
 */
package com.meituan.android.common.locate.encode;

import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class DataEncoder {
    /**
     * Opens the file in append mode, so existing content is kept and the file is created if
     * absent; the stream is closed in finally even when the write fails.
     */
    public static final void appendToFile(File file, byte[] content) {
        try {
            FileOutputStream outputStream = new FileOutputStream(file, true);
            try {
                outputStream.write(content);
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            LogUtils.log(DataEncoder.class, e);
        } catch (IOException e) {
            LogUtils.log(DataEncoder.class, e);
        }
    }

    /**
     * Returns null both when the file cannot be opened and when reading fails, so callers cannot
     * tell a missing file from an I/O error.
     */
    public static final byte[] readFile(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        byte[] bytes = null;
        try {
            try {
                // The buffer is sized from available() and filled by a single read() call, whose
                // returned count is not checked.
                bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            LogUtils.log(DataEncoder.class, e);
            bytes = null;
        }
        return bytes;
    }

    private static final String BASE32_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * Encodes the bytes as Base32 using the RFC 4648 alphabet, without padding.
     *
     * @param content the bytes to encode
     * @return the encoded text
     */
    public static String encodeBase32(byte[] content) {
        // byteNumber is the bit offset (0–7) inside the current byte where the next 5-bit group
        // starts; the loop advances ii only once a byte is used up.
        int byteNumber = 0;
        int currentByte;
        int nextByte = 0;

        final StringBuffer converted = new StringBuffer((content.length + 7) * 8 / 5);

        for (int ii = 0; ii < content.length; ) {
            // Java bytes are signed, so negative values get 256 added to work with them as 0–255.
            if (content[ii] >= 0) {
                currentByte = content[ii];
            } else {
                currentByte = content[ii] + 256;
            }

            byte b;

            // With an offset of 4 or more, fewer than 5 bits remain in this byte, so the group
            // takes the leftover low bits plus the high bits of the next byte, or zeros past the
            // end. Example for {0xFF}: the first group is 255>>3 = 31 ('7'); at offset 5 the mask
            // keeps 7, which is shifted left by 2 to 28 ('4'), giving "74".
            if (byteNumber > 3) {
                // first, take what is left in this currentByte
                if ((ii + 1) < content.length) {
                    if (content[ii + 1] >= 0) {
                        nextByte = content[ii + 1];
                    } else {
                        nextByte = content[ii + 1] + 256;
                    }
                } else {
                    nextByte = 0;
                }

                b = (byte) (255 >> byteNumber);
                b = (byte) (b & currentByte);
                byteNumber += 5;
                byteNumber = byteNumber % 8;
                b <<= byteNumber;

                // Add only the 5-byteNumber high order bits of the next byte,
                b = (byte) (b | (nextByte >> (8 - byteNumber)));

                // the current byte is used up; the next one is partly consumed already
                ii++;
            } else {
                // Offsets 0–3 leave at least 5 bits in the byte, so one shift and a mask of 31
                // extract the group; when the offset wraps to exactly 0 the byte is fully
                // consumed.
                b = (byte) ((currentByte >> (8 - (byteNumber + 5))) & 31);
                byteNumber += 5;
                byteNumber = byteNumber % 8;

                if (byteNumber == 0) {
                    ii++;
                }
            }

            converted.append(BASE32_ALPHABET.charAt(b));
        }

        return converted.toString();
    }

    /**
     * Returns null for null or empty input. Inverting and then XORing with 0x7f equals XOR with
     * 0x80, so only the top bit of each byte flips ('A' 0x41 becomes 0xC1), and applying the
     * method's per-byte step again restores the original bytes.
     */
    public static byte[] xorEncrypt(String encryptStr) {
        byte[] bytes = null;
        if (!TextUtils.isEmpty(encryptStr)) {
            try {
                bytes = encryptStr.getBytes("UTF-8");
                for (int i = 0; i < bytes.length; i++) {
                    // 混淆：先按位取反，再与 0x7f 异或
                    bytes[i] = (byte) ((byte) ~bytes[i] ^ 127);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.d("encryptStr exception: " + e.getMessage());
            }
        }
        return bytes;
    }

    public static byte[] gzipCompress(String str) {
        byte[] bytes = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // getBytes() without an argument uses the platform default charset, unlike
                // xorEncrypt's explicit UTF-8.
                gzip.write(str.getBytes());
                // The GZIP stream must be closed before toByteArray, because closing writes the
                // remaining compressed data and trailer; reading earlier would give a truncated
                // archive.
                gzip.close();
                bytes = out.toByteArray();
                out.flush();
                out.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.log(DataEncoder.class, e);
            }
        }
        return bytes;
    }
}
