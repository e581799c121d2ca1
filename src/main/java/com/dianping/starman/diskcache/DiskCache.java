/*
 * Keeps string values on disk under keys. A write goes edit, then newOutputStream per index, then
 * commit, which renames the .tmp files into place and trims the directory. A read goes get, then
 * getString per index, then close on the snapshot. Methods on the cache itself lock on it; writing
 * through an editor's streams does not.
 */
package com.dianping.starman.diskcache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A directory of entries, each a fixed number of value files named key.index. An edit writes
 * beside the values and replaces them on commit; the oldest entries go once the size passes the
 * limit. A directory written with another app version or value count is emptied on open.
 */
public class DiskCache {

    private static final String VERSION_FILE = "version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        // Joining the two means a change in either one wipes the cache; for example, app version 3
        // with 2 values gives "3,2".
        String version = appVersion + "," + valueCount;
        if (!version.equals(readString(versionFile))) {
            // Deletes the old version file along with every value before writing the new version
            // string.
            for (File file : directory.listFiles()) {
                file.delete();
            }
            writeString(versionFile, version);
        }
        return new DiskCache(directory, valueCount, maxSize);
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    public synchronized CacheEditor edit(String key) {
        return new CacheEditor(key);
    }

    /**
     * The entry, or null when any of its values is missing.
     */
    public synchronized CacheSnapshot get(String key) throws IOException {
        InputStream[] streams = new InputStream[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            // A missing value makes the whole entry unusable: the streams opened so far are
            // closed, and close skips the null slots, before null is returned.
            if (!file.isFile()) {
                new CacheSnapshot(streams).close();
                return null;
            }
            // Touching the file makes a read count as recent use, so trimToSize, which deletes the
            // oldest-modified files first, keeps it longer.
            file.setLastModified(System.currentTimeMillis());
            streams[i] = new FileInputStream(file);
        }
        return new CacheSnapshot(streams);
    }

    public synchronized void remove(String key) throws IOException {
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            // A value that is already gone is accepted; only a file that exists and cannot be
            // deleted raises the error.
            if (file.exists() && !file.delete()) {
                throw new IOException("can't delete " + file);
            }
        }
    }

    private synchronized void commit(String key) throws IOException {
        for (int i = 0; i < valueCount; i++) {
            File temp = new File(directory, key + "." + i + TEMP_SUFFIX);
            // Only the indexes that were written get renamed, so an edit that writes index 0 of
            // two leaves the committed value at index 1 as it was.
            if (temp.isFile() && !temp.renameTo(valueFile(key, i))) {
                throw new IOException("can't commit " + key);
            }
        }
        trimToSize();
    }

    private void trimToSize() {
        // Counts committed value files only, leaving out the version file and any edits still in
        // progress.
        File[] files = directory.listFiles((dir, name) -> !name.equals(VERSION_FILE) && !name.endsWith(TEMP_SUFFIX));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Files are deleted one at a time rather than as whole entries, so an entry can lose some
        // of its values, and get then returns null for it. Example: with maxSize 100 and files of
        // 60, 50 and 40 bytes, oldest first, the total of 150 deletes the 60-byte file and stops
        // at 90.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private static String readString(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readString(in);
        }
    }

    /**
     * Reads to the end of the stream and decodes the bytes as UTF-8; the stream is left open.
     */
    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void writeString(File file, String value) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    public class CacheEditor {
        private final String key;

        CacheEditor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // the system may clear a cache directory at any time
            directory.mkdirs();
            // Opening the same index again truncates the earlier .tmp file for that index.
            return new FileOutputStream(new File(directory, key + "." + index + TEMP_SUFFIX));
        }

        public void commit() throws IOException {
            // Runs under the cache's lock, as get and remove do.
            DiskCache.this.commit(key);
        }
    }

    public static class CacheSnapshot {
        private final InputStream[] streams;

        CacheSnapshot(InputStream[] streams) {
            this.streams = streams;
        }

        public String getString(int index) throws IOException {
            // Consumes the stream, so each index can usefully be read only once per snapshot.
            return readString(streams[index]);
        }

        public void close() {
            // Closes every opened stream, skipping the null slots left by a get that stopped
            // early.
            for (InputStream stream : streams) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }
}
