/*
 * Keeps a downloaded source in one random-access file on disk. If the target file already exists,
 * it is opened read-only as a finished cache. Otherwise bytes are written at any offset into a
 * preallocated file with the ".download" suffix, and a FileCacheIndex records which ranges are
 * filled. On close the index is saved to a ".idx" sibling so a later instance can resume. Once the
 * index covers the whole source, close or complete renames the data file to its final name,
 * deletes the index file and passes the file to the CompletionListener. read, append, close and
 * complete are synchronized on the instance.
 */
package com.dianping.imagemanager.video.cache.file;

import com.dianping.imagemanager.utils.LogUtils2;
import com.dianping.imagemanager.utils.ParcelFileUtils;
import com.dianping.imagemanager.video.cache.Cache;
import com.dianping.imagemanager.video.cache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileCache implements Cache {

    private static final String TAG = "FileCache";

    private static final String DOWNLOAD_SUFFIX = ".download";
    private static final String INDEX_SUFFIX = ".idx";

    /**
     * Current data file. It has the final name once finished and the download suffix before that,
     * and isCompleted judges completion from this name alone.
     */
    public File file;
    private RandomAccessFile randomAccessFile;
    private File indexFile;
    /**
     * Set only on the download path; when the constructor finds the final file already present,
     * index and indexFile stay null.
     */
    private FileCacheIndex index;
    /**
     * Total byte count of the source; a download file is preallocated to this length.
     */
    private int sourceLength;
    private final CompletionListener listener;

    public FileCache(File file, CompletionListener listener, int sourceLength) throws ProxyCacheException {
        try {
            // A null listener fails here with NullPointerException, which the IOException handler
            // below does not catch, so it propagates unwrapped.
            if (listener == null) throw new NullPointerException();
            this.listener = listener;
            FileUtils.makeDir(file.getParentFile());
            boolean completed = file.exists();
            LogUtils2.log(TAG, "file Path=" + file.getAbsolutePath() + " completed? " + completed);
            if (completed) {
                this.file = file;
                this.randomAccessFile = new RandomAccessFile(this.file, "r");
                this.sourceLength = sourceLength;
            } else {
                this.file = new File(file.getParentFile(), file.getName() + DOWNLOAD_SUFFIX);
                this.randomAccessFile = new RandomAccessFile(this.file, "rw");
                this.sourceLength = sourceLength;
                // Preallocating lets append write at any offset inside the source without growing
                // the file piecemeal.
                randomAccessFile.setLength(sourceLength);
                indexFile = new File(file.getParentFile(), file.getName() + INDEX_SUFFIX);
                if (indexFile.exists()) {
                    this.index = ParcelFileUtils.readFromFile(indexFile, FileCacheIndex.CREATOR);
                    // A restored index that already spans every byte finishes the cache at once:
                    // complete() renames the file and reopens it read-only during construction.
                    if (index.isComplete()) this.complete();
                } else {
                    index = new FileCacheIndex(sourceLength);
                }
            }
            LogUtils2.log(TAG, "use datafile Path=" + this.file.getAbsolutePath());
        } catch (IOException e) {
            // Closes any handle opened before the failure so the file descriptor is not leaked.
            if (this.randomAccessFile != null) {
                try {
                    this.randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
            throw new ProxyCacheException("Error using file " + this.file + " as disc cache", e);
        }
    }

    @Override
    public synchronized int getAvailable() throws ProxyCacheException {
        if (isCompleted()) {
            return (int) file.length();
        }
        // the bytes cached from the start of the file on
        FileCacheIndex.Interval head = index.findInterval(0);
        // Counts only the contiguous prefix starting at byte 0. With intervals [0,99] and
        // [200,299] this returns 100; if the first cached interval starts at 5 it returns 0.
        return head != null && head.start == 0 ? head.length() : 0;
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            // The index is not consulted, so bytes in ranges never appended read back as whatever
            // the preallocated file holds; isCached tells whether a range was written.
            this.randomAccessFile.seek(offset);
            return this.randomAccessFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException(String.format("Error reading %d bytes with offset %d from file[%d bytes] to buffer[%d bytes]", new Object[]{Integer.valueOf(length), Long.valueOf(offset), Integer.valueOf(this.getAvailable()), Integer.valueOf(buffer.length)}), e);
        }
    }

    @Override
    public synchronized void discardBytes(byte[] data, int bytes) throws ProxyCacheException {
    }

    /**
     * Writes the bytes in place and records the inclusive range; offset 100 with length 50 adds
     * [100,149], which the index merges with neighbours.
     */
    public synchronized void append(int offset, byte[] data, int length) throws ProxyCacheException {
        try {
            // A completed cache is open read-only, so writing is refused before any seek.
            if (this.isCompleted()) {
                throw new ProxyCacheException("Error append cache: cache file " + this.file + " is completed!");
            }
            randomAccessFile.seek(offset);
            randomAccessFile.write(data, 0, length);
            this.index.add(new FileCacheIndex.Interval(offset, offset + length - 1));
        } catch (IOException e) {
            throw new ProxyCacheException(String.format("Error writing %d bytes to %s from buffer with size %d", new Object[]{Integer.valueOf(length), this.randomAccessFile, Integer.valueOf(data.length)}), e);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            if (index != null) {
                if (index.isComplete()) {
                    if (!this.isCompleted()) {
                        // Strips the download suffix, so "a.mp4.download" becomes "a.mp4".
                        String fileName = this.file.getName().substring(0, this.file.getName().length() - ".download".length());
                        File completeFile = new File(this.file.getParentFile(), fileName);
                        if (!this.file.renameTo(completeFile)) {
                            // The handle is closed before throwing because this path leaves the
                            // method without reaching the close below.
                            this.randomAccessFile.close();
                            throw new ProxyCacheException("Error renaming file " + this.file + " to " + completeFile + " for completion!");
                        }
                        this.file = completeFile;
                        LogUtils2.log(TAG, "switch to file=" + file.getAbsolutePath());
                        if (indexFile.exists()) indexFile.delete();
                    }
                } else {
                    // An unfinished index is persisted so a new FileCache for the same file picks
                    // up the cached ranges.
                    ParcelFileUtils.writeToFile(indexFile, index);
                }
            }
            this.randomAccessFile.close();
            // Runs on every successful close, with the renamed file if the rename just happened.
            this.listener.onComplete(this.file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing file " + this.file, e);
        }
    }

    //close file,delete indexFile,rename file to complete
    @Override
    public synchronized void complete() throws ProxyCacheException {
        if (!this.isCompleted()) {
            LogUtils2.log(TAG, "complete()");
            try {
                this.randomAccessFile.close();
                // The listener is told before the rename below, so it receives the file that still
                // carries the download suffix.
                this.listener.onComplete(this.file);
            } catch (IOException e) {
                throw new ProxyCacheException("Error closing file " + this.file, e);
            }
            String fileName = this.file.getName().substring(0, this.file.getName().length() - ".download".length());
            File completeFile = new File(this.file.getParentFile(), fileName);
            if (!this.file.renameTo(completeFile)) {
                throw new ProxyCacheException("Error renaming file " + this.file + " to " + completeFile + " for completion!");
            }
            this.file = completeFile;
            LogUtils2.log(TAG, "switch to file=" + file.getAbsolutePath());
            if (indexFile.exists()) indexFile.delete();
            try {
                // Reopened read-only so reads keep working from the renamed file after completion.
                this.randomAccessFile = new RandomAccessFile(this.file, "r");
            } catch (IOException e) {
                throw new ProxyCacheException("Error opening " + this.file + " as disc cache", e);
            }
        }
    }


    @Override
    public synchronized boolean isCompleted() {
        return !isDownloading(this.file);
    }

    /**
     * The index can report complete while the file still has the download suffix, until close or
     * complete renames it.
     */
    public synchronized boolean isIndexComplete() {
        return index.isComplete();
    }

    public File getFile() {
        return file;
    }

    private boolean isDownloading(File file) {
        return file.getName().endsWith(DOWNLOAD_SUFFIX);
    }

    public boolean isCached(int offset, int length) {
        return index.isRangeCached(offset, length);
    }

    public FileCacheIndex getIndex() {
        return index;
    }

    public int getSourceLength() {
        return sourceLength;
    }
}
