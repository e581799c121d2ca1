/*
 * Receives an event's name, its payload and the sender object.
 */
package com.dianping.event;

public interface EventListener {
    public void onEvent(String eventName, Object data, Object from);
}
