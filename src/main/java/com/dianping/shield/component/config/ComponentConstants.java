/*
 * Holds a shared string prefix constant for this component library.
 */
package com.dianping.shield.component.config;

public class ComponentConstants {
    public static final String TAG_PREFIX = "Shieldc";
}
