package com.dianping.picassocontroller.monitor;

/**
 * Receives the exceptions a host's scripts raise, on the main thread.
 */
public interface ExceptionCatcher {

    void onException(Exception exception);
}
