package com.dianping.kmmhd.cash.bean;

/**
 * One entry of a menu section as the cashier's Picasso module writes it: its title, an optional
 * icon url, a badge count and the row the module scrolls to when it is picked.
 */
public class MenuItem {

    private String title;
    private String icon;
    private int count;
    private int row;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public int getRow() {
        return row;
    }
}
