package com.dianping.shield.components.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a ConfigurableTabAgent: its id, the module keys of all the agents in its part of the
 * page, and those of its own modules (the first of which the tab scrolls to).
 */
public class TabConfig {
    public String id;
    public List<ArrayList<String>> allModuleKeys = new ArrayList<>();
    public List<ArrayList<String>> moduleKeys = new ArrayList<>();

    public TabConfig(String id) {
        this.id = id;
    }
}
