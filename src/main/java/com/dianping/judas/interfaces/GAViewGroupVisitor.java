package com.dianping.judas.interfaces;

import android.view.ViewGroup;

/**
 * Collects the views of a view group for GA use.
 * It helps the developer who uses a non-supported view group.
 *
 */
public interface GAViewGroupVisitor {

    /**
     * Lets a view group that GA does not support hand over its child views.
     */
    public void collectViews(ViewGroup viewGroup);
}
