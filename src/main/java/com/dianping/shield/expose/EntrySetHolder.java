package com.dianping.shield.expose;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.cellnode.AppearanceEvent;
import com.dianping.shield.node.cellnode.AttachStatus;

/**
 * A group of entries (T) whose attach status is the sum of its entries'.
 */
public interface EntrySetHolder<T> {
    T getEntry(int position);

    int getEntryCount();

    void onAttachStateChanged(AttachStatus oldAttachStatus, AttachStatus newAttachStatus, ScrollDirection direction);

    void onAppearanceEvent(AppearanceEvent appearanceEvent, ScrollDirection direction);
}
