package com.dianping.quakerbird.controller.callback;

/**
 * The controller's callback a module method was handed, by its id (BaseHost.invokeCallback calls
 * it).
 */
public class JsCallback {
    private final String id;

    public JsCallback(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
