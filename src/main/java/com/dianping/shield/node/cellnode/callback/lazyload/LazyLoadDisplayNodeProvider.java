package com.dianping.shield.node.cellnode.callback.lazyload;

import com.dianping.shield.node.cellnode.ShieldDisplayNode;
import com.dianping.shield.node.cellnode.ShieldRow;

/**
 * Makes a lazy row's view node when the list first needs it.
 */
public interface LazyLoadDisplayNodeProvider {
    ShieldDisplayNode provideDisplayNode(int position, ShieldRow row);
}
