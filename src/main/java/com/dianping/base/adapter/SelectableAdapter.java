/*
 * Keeps a per-position selection list beside the DPObject item list, where a value above zero
 * marks a selected row and selectedCount tracks how many are set. Callers must size selections to
 * match items, through clearSelections or addSlots, before reading selected items. toggleSelection
 * flips one slot, adjusts the count and refreshes the list.
 */
package com.dianping.base.adapter;

import com.dianping.adapter.BaseDataAdapter;
import com.dianping.archive.DPObject;

import java.util.ArrayList;

public abstract class SelectableAdapter extends BaseDataAdapter {
    protected ArrayList<Integer> selections = new ArrayList<Integer>();
    protected ArrayList<DPObject> items = new ArrayList<DPObject>();
    protected int selectedCount = 0;
    protected boolean multiSelect = false;

    public ArrayList<DPObject> getItems() {
        return items;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public boolean getMultiSelect() {
        return this.multiSelect;
    }

    /**
     * Positions past the end of selections read as unselected (0) rather than throwing.
     */
    public int getSelection(int position) {
        return position < selections.size() ? selections.get(position) : 0;
    }

    /**
     * Writes outside the current slot range are silently dropped, so slots must exist first.
     */
    public void setSelection(int position, int selection) {
        if (position < selections.size()) {
            selections.set(position, selection);
        }
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    // clear all selections
    public void clearSelections() {
        this.selectedCount = 0;
        this.selections.clear();
        for (int i = 0; i < this.items.size(); i++)
            this.selections.add(0);
    }

    // get all selections
    public ArrayList<Integer> getSelections() {
        return this.selections;
    }

    // get all selectedItems
    public ArrayList<DPObject> getSelectedItems() {
        // Walks items by index and reads the same index from selections, so selections must be at
        // least as long as items.
        ArrayList<DPObject> selectedItems = new ArrayList<DPObject>();
        for (int i = 0; i < this.items.size(); i++) {
            if (this.selections.get(i) > 0) {
                selectedItems.add(this.items.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Appends unselected slots, typically after more items are added to the list.
     */
    public void addSlots(int count) {
        for (int i = 0; i < count; i++) {
            selections.add(0);
        }
    }

    /**
     * The count changes before the slot is written, and the refresh runs last so views see both
     * updates.
     */
    public void toggleSelection(int position) {
        int selection;
        if (getSelection(position) > 0) {
            selection = 0;
            setSelectedCount(selectedCount - 1);
        } else {
            selection = 1;
            setSelectedCount(selectedCount + 1);
        }
        setSelection(position, selection);
        notifyDataSetChanged();
    }
}
