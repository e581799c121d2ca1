package com.dianping.kmmhd.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one Picasso module: its place among the modules, its name (the whiteboard key a pick
 * is written under) and its sections.
 */
public class ModuleMenu {

    private int index;
    private String name;
    private List<SectionMenu> sections = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<SectionMenu> getSections() {
        return sections;
    }
}
