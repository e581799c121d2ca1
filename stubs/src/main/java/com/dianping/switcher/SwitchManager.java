// Stand-in for the remote feature switches: no switch is turned on.
package com.dianping.switcher;

public class SwitchManager {

    private static final SwitchManager INSTANCE = new SwitchManager();

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String name) {
        return false;
    }
}
