/*
 * Used by an EntrySetHolder. Each entry's change is fed to updateEntryAttachStatus, which recounts
 * every entry and calls the holder back only when the group's status moves. The last group status
 * is kept in status, starting at DETACHED.
 */
package com.dianping.shield.expose;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.cellnode.AppearanceEvent;
import com.dianping.shield.node.cellnode.AttachStatus;

import java.util.HashMap;

/**
 * Keeps each entry's attach status and tells the holder when the group's status changes: fully
 * attached when every entry is, detached when none is, partly attached otherwise; with the
 * matching appearance event.
 */
public class RangeAppearStateManager<T> {
    private final EntrySetHolder<T> holder;
    private final HashMap<Integer, AttachStatus> entryStatus = new HashMap<>();
    private AttachStatus status = AttachStatus.DETACHED;

    public RangeAppearStateManager(EntrySetHolder<T> holder) {
        this.holder = holder;
    }

    public AttachStatus getStatus() {
        return status;
    }

    public void updateEntryAttachStatus(int position, AttachStatus entryAttachStatus, ScrollDirection direction) {
        // Only positions below the holder's current entry count are counted, and an entry never
        // reported counts as detached.
        entryStatus.put(position, entryAttachStatus);
        int fully = 0;
        int attached = 0;
        for (int i = 0; i < holder.getEntryCount(); i++) {
            AttachStatus s = entryStatus.get(i);
            if (s == AttachStatus.FULLY_ATTACHED) {
                fully++;
            }
            if (s != null && s != AttachStatus.DETACHED) {
                attached++;
            }
        }
        // Example: with three entries, position 0 fully attached and the rest unreported give
        // attached 1 and fully 1, so the result is PARTLY_ATTACHED. With no entries the status
        // stays DETACHED.
        AttachStatus newStatus = attached == 0 ? AttachStatus.DETACHED
                : fully == holder.getEntryCount() ? AttachStatus.FULLY_ATTACHED : AttachStatus.PARTLY_ATTACHED;
        if (newStatus == status) {
            return;
        }
        AttachStatus oldStatus = status;
        status = newStatus;
        // The state change is reported first and the appearance event second, both with the
        // direction of the update that caused them.
        holder.onAttachStateChanged(oldStatus, newStatus, direction);
        holder.onAppearanceEvent(appearanceEvent(oldStatus, newStatus), direction);
    }

    private static AppearanceEvent appearanceEvent(AttachStatus oldStatus, AttachStatus newStatus) {
        if (newStatus == AttachStatus.FULLY_ATTACHED) {
            return AppearanceEvent.FULLY_APPEAR;
        }
        if (newStatus == AttachStatus.DETACHED) {
            return AppearanceEvent.FULLY_DISAPPEAR;
        }
        // Only partial states reach here: coming from DETACHED is a partial appear, while coming
        // from FULLY_ATTACHED is a partial disappear.
        return oldStatus == AttachStatus.DETACHED ? AppearanceEvent.PARTLY_APPEAR : AppearanceEvent.PARTLY_DISAPPEAR;
    }
}
