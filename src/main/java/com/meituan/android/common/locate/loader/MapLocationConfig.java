/*
 * Stores config strings in a HashMap, where a second put for a key replaces the first. get returns
 * null for an unknown key, which AbstractLocationLoader treats as empty.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationConfig;

import java.util.HashMap;
import java.util.Map;

public class MapLocationConfig implements LocationConfig {
    private Map<String, String> values = new HashMap<>();

    @Override
    public void put(String key, String value) {
        if (values != null) {
            values.put(key, value);
        }
    }

    @Override
    public String get(String key) {
        return values.get(key);
    }
}
