// Stand-in for the remote feature switches: a switch is on only when it has been given as on.
package com.dianping.switcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchManager {

    private static final SwitchManager INSTANCE = new SwitchManager();

    private final Map<String, Boolean> switches = new ConcurrentHashMap<String, Boolean>();

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String name) {
        return Boolean.TRUE.equals(switches.get(name));
    }

    public void setEnabled(String name, boolean enabled) {
        switches.put(name, enabled);
    }
}
