/*
 * Maps the page's method names to handler classes; the subclass fills the map in registerHandlers
 * during construction. canHandle accepts a message when its business type and module name match,
 * ignoring case, and its method is registered. create then builds a fresh handler for each call by
 * reflection, and gives it the message and this module's version when it is a BaseDataHandler.
 */
package com.meituan.android.mtnb;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsHandlerFactory;
import com.meituan.android.jsbridge.JsMessage;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One bridge module: the page's business and module name, and a handler class for each method.
 */
public abstract class ModuleBase implements JsHandlerFactory {
    private final Map<String, Class<? extends JsHandler>> handlers = new HashMap<>();

    public ModuleBase() throws Exception {
        // registerHandlers runs inside the base constructor, before the subclass's own field
        // initializers, so registrations must not rely on subclass fields.
        registerHandlers();
    }

    protected abstract void registerHandlers() throws Exception;

    protected abstract String getName();

    protected String getType() {
        return BridgeConstants.BASIC;
    }

    protected String getVersion() {
        return "0.0.1";
    }

    protected void register(String method, Class<? extends JsHandler> handlerClass) {
        // A second register for the same method replaces the first, while one class may serve
        // several methods, as in MessageModule.
        handlers.put(method, handlerClass);
    }

    @Override
    public boolean canHandle(JsMessage message) {
        // Business and module names ignore case, but the method-name lookup is case-sensitive.
        return getType().equalsIgnoreCase(message.getBusinessName())
                && getName().equalsIgnoreCase(message.getModuleName())
                && handlers.get(message.getMethodName()) != null;
    }

    @Override
    public JsHandler create(JsMessage message) {
        return getHandler(message);
    }

    /**
     * A new handler for the message's method, holding the message, or null.
     */
    public JsHandler getHandler(JsMessage message) {
        Class<? extends JsHandler> handlerClass = handlers.get(message.getMethodName());
        if (handlerClass == null) {
            return null;
        }
        try {
            // The handler class needs a no-argument constructor, which may be non-public; any
            // reflection failure gives null instead of an exception.
            Constructor<? extends JsHandler> constructor = handlerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            JsHandler handler = constructor.newInstance();
            if (handler instanceof BaseDataHandler) {
                ((BaseDataHandler) handler).jsMessage = message;
                ((BaseDataHandler) handler).version = getVersion();
            }
            return handler;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Info getInfo() {
        return new Info(getType(), getName(), getVersion());
    }
}
