package com.dianping.video.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the video SDK; the stream openers answer null where the file can't be opened.
 */
public class FileUtils {

    public static FileInputStream getInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static FileOutputStream getOutputStream(String path) {
        try {
            return new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static BufferedOutputStream openBufferedOutputStream(String path) {
        FileOutputStream out = getOutputStream(path);
        return out == null ? null : new BufferedOutputStream(out);
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Replaces the file at to with the one at from.
     */
    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        target.delete();
        return new File(from).renameTo(target);
    }

    /**
     * The file's whole content, or an empty array when it can't be read.
     */
    public static byte[] readBytes(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int offset = 0;
                int read;
                while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
                    offset += read;
                }
            } finally {
                in.close();
            }
            return bytes;
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Closes the stream if there is one; a failure to close is only printed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
