/*
 * Told when the item at an index appears or disappears, with its appearance event and the scroll
 * direction behind it.
 */
package com.dianping.shield.node.cellnode;

import com.dianping.shield.entity.ScrollDirection;

public interface MoveStatusEventListener<T> {
    void onAppear(int index, T item, AppearanceEvent event, ScrollDirection direction);

    void onDisappear(int index, T item, AppearanceEvent event, ScrollDirection direction);
}
