/*
 * Callback offering execute with a string map, a typed result, or nothing.
 */
package com.meituan.epassport.core;

import java.util.Map;

public interface ExecuteCallback<T> {

    void execute(Map<String, String> params);

    void execute(T result);

    void execute();

}
