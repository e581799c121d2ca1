/*
 * Holds one row of a section: its display nodes, divider and top/bottom settings, hot zones,
 * expose info and row listeners. Nodes are read through getDisplayNodeAtPosition, which falls back
 * to a lazy-load provider and writes what it gets back into the list. getEntry and getEntryCount
 * expose the same list to a RangeAppearStateManager built around this row. Attach and appearance
 * callbacks reaching the row are forwarded to its listener lists together with the row's index in
 * its parent section.
 */
package com.dianping.shield.node.cellnode

import com.dianping.shield.entity.CellType
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.expose.EntrySetHolder
import com.dianping.shield.expose.RangeAppearStateManager
import com.dianping.shield.node.adapter.hotzone.HotZone
import com.dianping.shield.node.cellnode.callback.lazyload.LazyLoadDisplayNodeProvider
import com.dianping.shield.node.useritem.BottomInfo
import com.dianping.shield.node.useritem.DividerStyle
import com.dianping.shield.node.useritem.ExposeInfo
import com.dianping.shield.node.useritem.TopInfo

class ShieldRow: EntrySetHolder<ShieldDisplayNode> {
    @JvmField
    var sectionParent: ShieldSection? = null
    @JvmField
    var shieldDisplayNodes: ArrayList<ShieldDisplayNode?>? = null
    @JvmField
    var dividerStyle: DividerStyle? = null
    @JvmField
    var typePrefix: String? = null
    @JvmField
    var attachStatusChangeListenerList: ArrayList<AttachStatusChangeListener<ShieldRow>>? = null
    @JvmField
    var moveStatusEventListenerList: ArrayList<MoveStatusEventListener<ShieldRow>>? = null

    //lazyLoad
    var isLazyLoad = false
    var nodeProvider: LazyLoadDisplayNodeProvider? = null

    var topInfo: TopInfo? = null
    var bottomInfo: BottomInfo? = null
    var hotZoneArray: ArrayList<HotZone>? = null
    var exposeInfoArr: ArrayList<ExposeInfo>? = null

    @JvmField
    var showCellTopLineDivider = true
    @JvmField
    var showCellBottomLineDivider = true

    @JvmField
    var cellType: CellType = CellType.NORMAL

    /**
     * Header rows give -1 and footer rows -2. Other rows give their index in the parent's
     * shieldRows, minus one when the section has a header cell. For example, index 3 with a header
     * cell gives 2. A row with no parent, no row list, or not found in the list gives -1.
     */
    fun currentRowIndex(): Int {
        when (cellType) {
            CellType.HEADER -> {
                return -1
            }
            CellType.FOOTER -> {
                return -2
            }
            else -> {
                var rowIndex = -1
                sectionParent?.apply {
                    var rows = shieldRows
                    rowIndex = if(rows == null) {-1} else {rows.indexOf(this@ShieldRow)}
                }
                // the section's header row does not count as a row
                if (rowIndex >= 0 && sectionParent != null && sectionParent!!.hasHeaderCell) {
                    rowIndex--
                }
                return rowIndex
            }
        }
    }

    fun getDisplayNodeAtPosition(position: Int): ShieldDisplayNode? {
        // In lazy mode a position at or past the list size yields null instead of throwing, which
        // hands the call to the provider. A null list counts as size -1, so every position is past
        // it. Outside lazy mode an out-of-range position throws from get.
        var displayNode = if (isLazyLoad && position >= (shieldDisplayNodes?.size ?: -1)) null else shieldDisplayNodes?.get(position)

        if (displayNode == null) {
            // A null slot or a null list goes to the provider. Without a provider the result stays
            // null.
            displayNode = nodeProvider?.provideDisplayNode(position, this)

            // Stores the provided node in its slot, when the list has one, so later calls and getEntry
            // return it without asking the provider again.
            if (displayNode != null && shieldDisplayNodes != null && position < shieldDisplayNodes!!.size) {
                shieldDisplayNodes?.let {
                    it[position] = displayNode!!
                }
            }
        }
        return displayNode
    }

    var viewCount: Int = 1

    @JvmField
    var rangeAppearStateManager: RangeAppearStateManager<ShieldDisplayNode> = RangeAppearStateManager(this)


    override fun getEntry(position: Int): ShieldDisplayNode? {
        return shieldDisplayNodes?.get(position)
    }

    override fun getEntryCount(): Int {
        return shieldDisplayNodes?.size ?: 0
    }

    override fun onAttachStateChanged(oldAttachStatus: AttachStatus?, newAttachStatus: AttachStatus?, direction: ScrollDirection?) {
        dispatchAttachStatusChanged(oldAttachStatus, newAttachStatus, direction)
    }

    override fun onAppearanceEvent(appearanceEvent: AppearanceEvent?, direction: ScrollDirection?) {
        dispatchAppearanceEvent(appearanceEvent, direction)
    }

    private fun dispatchAttachStatusChanged(oldAttachStatus: AttachStatus?, newAttachStatus: AttachStatus?, direction: ScrollDirection?) {
        // Each listener gets the index from sectionParent.indexOfRowItem, or -1 when there is no
        // parent. This index is not the one from currentRowIndex.
        attachStatusChangeListenerList?.takeIf { it.isNotEmpty() }?.forEach {
            it.onStatusChange(sectionParent?.indexOfRowItem(this) ?: -1, this, oldAttachStatus, newAttachStatus, direction)
        }
    }

    private fun dispatchAppearanceEvent(appearanceEvent: AppearanceEvent?, direction: ScrollDirection?) {
        moveStatusEventListenerList?.takeIf { it.isNotEmpty() }?.forEach {
            // Both appear events go to onAppear and both disappear events go to onDisappear. A
            // null event notifies no listener.
            when (appearanceEvent) {
                AppearanceEvent.FULLY_APPEAR, AppearanceEvent.PARTLY_APPEAR -> it.onAppear(sectionParent?.indexOfRowItem(this) ?: -1, this, appearanceEvent, direction)
                AppearanceEvent.FULLY_DISAPPEAR, AppearanceEvent.PARTLY_DISAPPEAR -> it.onDisappear(sectionParent?.indexOfRowItem(this) ?: -1, this, appearanceEvent, direction)
                null -> Unit
            }
        }
    }
}
