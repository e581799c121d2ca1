package com.dianping.shield.node.cellnode

/**
 * One cell of the list between two updates: the row it shows and the view type and content
 * version it showed. Two nodes are the same item when they show the same row, and have the same
 * content when the view type and content version are unchanged too.
 */
class CellNode(@JvmField var row: ShieldRow?, @JvmField var viewType: String?, @JvmField var contentVersion: Int) {

    companion object {
        fun areItemsTheSame(oldNode: CellNode?, newNode: CellNode?): Boolean {
            return oldNode != null && newNode != null && oldNode.row === newNode.row
        }

        fun areContentsTheSame(oldNode: CellNode?, newNode: CellNode?): Boolean {
            return areItemsTheSame(oldNode, newNode) && oldNode!!.viewType == newNode!!.viewType
                    && oldNode.contentVersion == newNode.contentVersion
        }
    }
}
