/*
 * Pairs a display label with an array of int ids. Both package-visible fields are stored as given,
 * without copying or checks.
 */
package com.dianping.kmmhd.pricelist.entity;

public class CardTypeFilter {
    int[] ids;

    public int[] getIds() {
        return ids;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    String label;
}
