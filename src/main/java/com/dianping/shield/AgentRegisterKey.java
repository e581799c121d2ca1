/*
 * Wraps an agent key so map lookups compare by text. A null key equals another null key and hashes
 * to 0.
 */
package com.dianping.shield;

import android.text.TextUtils;

/**
 * The key an agent is registered under in AgentsRegisterMapping.
 */
public class AgentRegisterKey {
    public String key;

    public AgentRegisterKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AgentRegisterKey && TextUtils.equals(key, ((AgentRegisterKey) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
