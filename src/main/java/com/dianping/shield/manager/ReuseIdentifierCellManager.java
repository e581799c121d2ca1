package com.dianping.shield.manager;

import android.content.Context;

import com.dianping.agentsdk.manager.SectionRecyclerCellManager;

/**
 * The cell manager of pages whose agents name their view types by reuse identifier (the per-agent
 * maps of SectionRecyclerCellManager), as the staggered-grid pages do.
 */
public class ReuseIdentifierCellManager extends SectionRecyclerCellManager {
    public ReuseIdentifierCellManager(Context context) {
        super(context);
    }
}
