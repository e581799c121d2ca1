package com.dianping.shield.viewcell;

import android.content.Context;

import com.dianping.agentsdk.framework.ItemClickInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;

/**
 * Base of an agent's cells: its context, section titles (none by default) and tap listener (none
 * by default).
 */
public abstract class CellAdapterBase implements SectionCellInterface, ItemClickInterface {
    protected Context mContext;

    public CellAdapterBase(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getSectionTitle(int sectionIndex) {
        return null;
    }

    @Override
    public ItemClickListener getOnItemClickListener() {
        return null;
    }
}
