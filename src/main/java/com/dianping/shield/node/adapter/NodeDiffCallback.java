/*
 * Supplies two CellNode lists to Android's DiffUtil, which calls back for their sizes and for
 * pairwise identity and content checks while it computes updates. setLists must be called before
 * each diff, and every comparison is delegated to CellNode's companion rules.
 */
package com.dianping.shield.node.adapter;

import android.support.v7.util.DiffUtil;

import com.dianping.shield.env.ShieldEnvironment;
import com.dianping.shield.logger.TagLogger;
import com.dianping.shield.node.cellnode.CellNode;

import java.util.ArrayList;

class NodeDiffCallback extends DiffUtil.Callback {
    /**
     * Read once at class load, so changing debug mode later does not affect logging here.
     */
    private static final boolean debug = ShieldEnvironment.INSTANCE.isDebug();
    private ArrayList<CellNode> oldList;
    private ArrayList<CellNode> newList;
    private TagLogger logger;

    public NodeDiffCallback() {
        this.logger = new TagLogger().setTag("DiffUtil");
    }

    /**
     * Keeps the given references without copying them, so the lists should stay unchanged while a
     * diff runs.
     */
    public void setLists(ArrayList<CellNode> oldList, ArrayList<CellNode> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks about its positions.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CellNode oldNode = oldList.get(oldItemPosition);
        CellNode newNode = newList.get(newItemPosition);
        if (debug) {
            // When debug is on, the comparison runs twice: once for the log and once for the
            // result.
            logger.log("Compare areItemsTheSame(%d, %d) = %s", oldItemPosition, newItemPosition,
                    CellNode.Companion.areItemsTheSame(oldNode, newNode));
        }
        return CellNode.Companion.areItemsTheSame(oldNode, newNode);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CellNode oldNode = oldList.get(oldItemPosition);
        CellNode newNode = newList.get(newItemPosition);
        if (debug) {
            logger.log("Compare areContentsTheSame(%d, %d) = %s", oldItemPosition,
                    newItemPosition,
                    CellNode.Companion.areContentsTheSame(oldNode, newNode));
        }
        return CellNode.Companion.areContentsTheSame(oldNode, newNode);
    }
}
