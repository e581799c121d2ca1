/*
 * Mutable pair of an enabled flag, true by default, and a timestamp.
 */
package com.dianping.bridge.state;

public final class ConfigFlags {
    public boolean enabled = true;
    public long timestamp;
}
