/*
 * Callback contract for reporting a change to one DPObject within a list, or to the whole item
 * list.
 */
package com.dianping.base.adapter;

import com.dianping.archive.DPObject;

import java.util.ArrayList;
import java.util.List;

public interface DPObjectListener {
    public void onItemChanged(List<DPObject> items, DPObject object);

    public void onItemsChanged(ArrayList<DPObject> items);
}
