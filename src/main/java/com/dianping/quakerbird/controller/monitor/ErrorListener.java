/*
 * Callback given an Exception through onError; the implementer decides how to report it.
 */
package com.dianping.quakerbird.controller.monitor;

public interface ErrorListener {

    void onError(Exception error);
}
