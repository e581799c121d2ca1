/*
 * Tells an image file's format by its first 12 bytes, read from a path or given directly.
 */
package com.dianping.imagemanager.utils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Tells an image file's format by its first bytes.
 */
public class ImageTypeHelper {

    public enum ImageType {
        UNKNOWN, JPEG, PNG, GIF, WEBP, BMP
    }

    public static ImageType getImageType(String path) {
        // Twelve bytes cover the longest signature checked, WebP's, whose form type sits at
        // offsets 8 to 11.
        byte[] head = new byte[12];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // A file shorter than 12 bytes, or a single read returning fewer, counts as unknown.
            if (in.read(head) < head.length) {
                return ImageType.UNKNOWN;
            }
        } catch (Exception e) {
            // A missing or unreadable file gives UNKNOWN rather than an exception.
            return ImageType.UNKNOWN;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return getImageType(head);
    }

    public static ImageType getImageType(byte[] head) {
        if (head == null || head.length < 12) {
            return ImageType.UNKNOWN;
        }
        // Masking with 0xff turns the signed Java byte into 0..255 so it compares with hex values
        // above 0x7f.
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return ImageType.JPEG;
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        // WebP is a RIFF container: bytes 4 to 7 hold a size and are skipped, only the form type
        // is checked.
        if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return ImageType.WEBP;
        }
        if (head[0] == 'B' && head[1] == 'M') {
            return ImageType.BMP;
        }
        return ImageType.UNKNOWN;
    }
}
