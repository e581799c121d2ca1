package com.dianping.judas.interfaces;

import java.util.Map;

/**
 * 提供GA自定义属性: getPropertyKeys 返回属性的key, putProperties 写入属性
 */
public interface GAPropertyProvider {

    /**
     * Lists the property keys this provider supplies.
     */
    public String[] getPropertyKeys();

    /**
     * Writes the property values into the given map.
     */
    public void putProperties(Map<String, String> properties);
}
