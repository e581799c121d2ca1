package com.dianping.kmmhd.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of menu entries inside a module's menu.
 */
public class SectionMenu {

    private int index;
    private String name;
    private List<MenuItem> items = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
