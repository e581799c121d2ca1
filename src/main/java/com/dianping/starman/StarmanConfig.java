/*
 * Holds process-wide download settings in static fields; each getter raises its value to a floor,
 * so unset or zero fields give 4 picture threads, 2 big-stream threads, 60 * 1000 for both
 * timeouts and 3 retries. DownloadDispatcher reads the thread counts once, when it first builds
 * its pools. setEnabled and setReadTimeout are instance methods, but they write the same static
 * fields as the rest.
 */
package com.dianping.starman;

public class StarmanConfig {

    private static int pictureThreads;
    private static int bigStreamThreads;
    private static int connectTimeout;
    private static int readTimeout;
    private static int retryCount;

    private static final int MIN_PICTURE_THREADS = 4;
    private static final int MIN_BIG_STREAM_THREADS = 2;
    private static final int MIN_CONNECT_TIMEOUT = 60 * 1000;
    private static final int MIN_READ_TIMEOUT = 60 * 1000;
    private static final int MIN_RETRY_COUNT = 3;

    // debug
    private static boolean debug = false;
    /**
     * Defaults to true; nothing else in this class reads it.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes the static field, so a call on any instance changes the value for all callers.
     */
    public void setEnabled(boolean enabled) {
        StarmanConfig.enabled = enabled;
    }

    public static int getPictureThreads() {
        // setPictureThreads(2) still yields 4 here, while 8 yields 8.
        return pictureThreads >= MIN_PICTURE_THREADS ? pictureThreads : MIN_PICTURE_THREADS;
    }

    public static int getBigStreamThreads() {
        return bigStreamThreads >= MIN_BIG_STREAM_THREADS ? bigStreamThreads : MIN_BIG_STREAM_THREADS;
    }

    public static int getConnectTimeout() {
        return connectTimeout >= MIN_CONNECT_TIMEOUT ? connectTimeout : MIN_CONNECT_TIMEOUT;
    }

    public static int getReadTimeout() {
        return readTimeout >= MIN_READ_TIMEOUT ? readTimeout : MIN_READ_TIMEOUT;
    }

    public static int getRetryCount() {
        return retryCount >= MIN_RETRY_COUNT ? retryCount : MIN_RETRY_COUNT;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    @Deprecated
    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static void setPictureThreads(int threadCount) {
        pictureThreads = threadCount;
    }

    public static void setBigStreamThreads(int threadCount) {
        bigStreamThreads = threadCount;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }
}
