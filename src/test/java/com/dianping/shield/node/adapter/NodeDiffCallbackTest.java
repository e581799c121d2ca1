/*
 * Covers two parts of the node layer. NodeDiffCallback compares two node lists so DiffUtil reports
 * the list updates that turn one into the other. A ShieldRow works out its index in its section
 * and raises appearance events as its display nodes attach and detach. Sections, rows and nodes
 * are built by hand, with no adapter or layout manager.
 */
package com.dianping.shield.node.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.cellnode.AppearanceEvent;
import com.dianping.shield.node.cellnode.AttachStatus;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.cellnode.MoveStatusEventListener;
import com.dianping.shield.node.cellnode.ShieldDisplayNode;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NodeDiffCallbackTest {

    @Test
    public void diffOfNodesFindsTheChangedAndTheInsertedRows() {
        ShieldRow a = new ShieldRow();
        ShieldRow b = new ShieldRow();
        ShieldRow c = new ShieldRow();
        NodeDiffCallback callback = new NodeDiffCallback();
        // The old list is [a/1, b/1] and the new list is [a/1, c/1, b/2]. Nodes wrapping the same
        // row count as the same item, and a changed last argument counts as changed content. So b
        // becomes a change and c is new.
        callback.setLists(new ArrayList<>(Arrays.asList(new CellNode(a, "t", 1), new CellNode(b, "t", 1))),
                new ArrayList<>(Arrays.asList(new CellNode(a, "t", 1), new CellNode(c, "t", 1), new CellNode(b, "t", 2))));

        final List<String> updates = new ArrayList<>();
        // DiffUtil dispatches from the end of the list backwards. b's change is therefore reported
        // at its old position 1, before c's insertion at 1 shifts it.
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                updates.add("insert " + position);
            }

            @Override
            public void onRemoved(int position, int count) {
                updates.add("remove " + position);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                updates.add("move");
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                updates.add("change " + position);
            }
        });
        // There is no move, because b keeps its order relative to a, and nothing is removed.
        assertEquals(Arrays.asList("change 1", "insert 1"), updates);
    }

    @Test
    public void rowIndexSkipsTheHeaderAndAppearanceFollowsItsNodes() {
        ShieldSection section = new ShieldSection();
        ShieldRow header = new ShieldRow();
        ShieldRow row = new ShieldRow();
        section.shieldRows = new ArrayList<>(Arrays.asList(header, row));
        // With a header cell, the header takes slot 0 of shieldRows, so the row in slot 1 reports
        // row index 0.
        section.hasHeaderCell = true;
        row.sectionParent = section;
        assertEquals(0, row.currentRowIndex());

        // Two display nodes make the row a range of two entries, and the appearance state manager
        // tracks each entry separately.
        row.shieldDisplayNodes = new ArrayList<>(Arrays.asList(new ShieldDisplayNode(), new ShieldDisplayNode()));
        final List<AppearanceEvent> events = new ArrayList<>();
        row.moveStatusEventListenerList = new ArrayList<>();
        row.moveStatusEventListenerList.add(new MoveStatusEventListener<ShieldRow>() {
            @Override
            public void onAppear(int index, ShieldRow item, AppearanceEvent event, ScrollDirection direction) {
                events.add(event);
            }

            @Override
            public void onDisappear(int index, ShieldRow item, AppearanceEvent event, ScrollDirection direction) {
                events.add(event);
            }
        });
        // Trace of the four updates. Entry 0 fully attached while entry 1 is not gives
        // PARTLY_APPEAR. Entry 1 attached as well gives FULLY_APPEAR. Entry 0 detached gives
        // PARTLY_DISAPPEAR. Entry 1 detached gives FULLY_DISAPPEAR.
        row.rangeAppearStateManager.updateEntryAttachStatus(0, AttachStatus.FULLY_ATTACHED, ScrollDirection.DOWN);
        row.rangeAppearStateManager.updateEntryAttachStatus(1, AttachStatus.FULLY_ATTACHED, ScrollDirection.DOWN);
        row.rangeAppearStateManager.updateEntryAttachStatus(0, AttachStatus.DETACHED, ScrollDirection.DOWN);
        row.rangeAppearStateManager.updateEntryAttachStatus(1, AttachStatus.DETACHED, ScrollDirection.DOWN);
        assertEquals(Arrays.asList(AppearanceEvent.PARTLY_APPEAR, AppearanceEvent.FULLY_APPEAR,
                AppearanceEvent.PARTLY_DISAPPEAR, AppearanceEvent.FULLY_DISAPPEAR), events);
    }
}
