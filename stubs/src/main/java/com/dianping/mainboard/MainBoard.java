// Stand-in for Dianping's MainBoard: the app-wide values (such as the city or the user's token) kept by key.
package com.dianping.mainboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainBoard {
    private static final MainBoard INSTANCE = new MainBoard();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static MainBoard getInstance() {
        return INSTANCE;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void setValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
