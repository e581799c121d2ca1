/*
 * Checked exception for failures of the video cache proxy, with an optional underlying cause.
 */
package com.dianping.imagemanager.video.cache;

public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
