/*
 * Defines string constants: one storage key, one environment key, and three environment names, for
 * shared use as keys and values.
 */
package com.dianping.base.util;

public class EnvironmentKeys {

    public static final String jsbridgeStorage = "jsbridge_storage";

    public static final String environment = "environment";

    public static final String net = "net";

    public static final String product = "product";

    public static final String beta = "beta";

    public static final String ppe = "ppe";
}
