/*
 * Routes named messages to handlers and gathers their non-null answers. subscribe files a handler
 * under one message and returns an id of the form message#n, while register adds a handler that
 * sees every message. sendMessage calls the registered handlers first, then that message's
 * subscribers in subscription order, using handleMessage on a MessageHandler and transform, with
 * the message name, on anything else. prepare must have run, as the constructor does, before any
 * other method touches the two collections.
 */
package com.dianping.agentsdk.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The whiteboard's message bus. Each subscription gets an id; unsubscribeAll takes either such an
 * id or a message name. Handlers registered without a message receive every message.
 */
public class MessageBus {
    /**
     * Message name to its subscriptions keyed by id; LinkedHashMap keeps insertion order, which is
     * the order sendMessage calls them in.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Object>> subscriptions;
    private ArrayList<Object> registered;
    /**
     * One counter for all messages, so each id is distinct on this bus; clear does not reset it.
     */
    private int nextId;

    public MessageBus() {
        prepare();
    }

    /**
     * Creates only the collections that are missing, so a second call keeps existing
     * subscriptions.
     */
    public void prepare() {
        if (subscriptions == null) {
            subscriptions = new LinkedHashMap<>();
        }
        if (registered == null) {
            registered = new ArrayList<>();
        }
    }

    public void clear() {
        subscriptions.clear();
        registered.clear();
    }

    public ArrayList<Object> sendMessage(String message, Object data) {
        ArrayList<Object> results = new ArrayList<>();
        // Dispatch runs over a copy, so a handler that subscribes or unsubscribes during the call
        // does not disturb this loop; such changes apply from the next message.
        ArrayList<Object> handlers = new ArrayList<>(registered);
        LinkedHashMap<String, Object> subscribed = subscriptions.get(message);
        if (subscribed != null) {
            handlers.addAll(subscribed.values());
        }
        for (Object handler : handlers) {
            Object result = handler instanceof AgentDataHub.MessageHandler
                    ? ((AgentDataHub.MessageHandler) handler).handleMessage(data)
                    : ((AgentDataHub.ValueTransformer) handler).transform(message, data);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }

    public String subscribe(String message, AgentDataHub.MessageHandler messageHandler) {
        return add(message, messageHandler);
    }

    public String subscribe(String message, AgentDataHub.ValueTransformer valueTransformer) {
        return add(message, valueTransformer);
    }

    public void register(AgentDataHub.MessageHandler messageHandler) {
        registered.add(messageHandler);
    }

    public void register(AgentDataHub.ValueTransformer valueTransformer) {
        registered.add(valueTransformer);
    }

    public void unsubscribe(String message, AgentDataHub.MessageHandler messageHandler) {
        remove(message, messageHandler);
    }

    public void unsubscribe(String message, AgentDataHub.ValueTransformer valueTransformer) {
        remove(message, valueTransformer);
    }

    /**
     * A subscription id removes that one subscription; a message name removes all of its
     * subscriptions.
     */
    public void unsubscribeAll(String messageOrId) {
        // A message name matches a top-level key and drops all its subscriptions at once;
        // otherwise the value is tried as an id in every message's map.
        if (subscriptions.remove(messageOrId) != null) {
            return;
        }
        for (Iterator<LinkedHashMap<String, Object>> it = subscriptions.values().iterator(); it.hasNext(); ) {
            LinkedHashMap<String, Object> subscribed = it.next();
            if (subscribed.remove(messageOrId) != null && subscribed.isEmpty()) {
                it.remove();
            }
        }
    }

    private String add(String message, Object handler) {
        LinkedHashMap<String, Object> subscribed = subscriptions.get(message);
        if (subscribed == null) {
            subscribed = new LinkedHashMap<>();
            subscriptions.put(message, subscribed);
        }
        // Example: on a new bus, subscribe("login", h) returns "login#1" and a later
        // subscribe("cart", g) returns "cart#2".
        String id = message + "#" + (++nextId);
        subscribed.put(id, handler);
        return id;
    }

    private void remove(String message, Object handler) {
        LinkedHashMap<String, Object> subscribed = subscriptions.get(message);
        if (subscribed != null) {
            for (Iterator<Map.Entry<String, Object>> it = subscribed.entrySet().iterator(); it.hasNext(); ) {
                // Identity match: every subscription of this same handler object under the message
                // is removed, and an equal but distinct object is not.
                if (it.next().getValue() == handler) {
                    it.remove();
                }
            }
        }
    }
}
