package com.dianping.base.app.loader;

import android.support.v4.app.Fragment;

/**
 * A page whose agents each show their cells through a ListAdapter, merged into one list by a
 * TypeMergeAdapter. The page knows every view type its agents use.
 */
public abstract class AdapterAgentFragment extends Fragment {

    /**
     * Must exceed every view type an agent's adapter returns.
     */
    public abstract int getViewTypeCount();
}
