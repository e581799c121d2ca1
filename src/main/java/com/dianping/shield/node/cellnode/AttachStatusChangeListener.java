/*
 * Told when the item at an index changes attach status, with the old and new status.
 */
package com.dianping.shield.node.cellnode;

import com.dianping.shield.entity.ScrollDirection;

public interface AttachStatusChangeListener<T> {
    void onStatusChange(int index, T item, AttachStatus oldStatus, AttachStatus newStatus, ScrollDirection direction);
}
