package com.dianping.shield.feature;

import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.entity.ScrollDirection;

/**
 * Told when the module comes into view and leaves it.
 */
public interface ScrollStateFeature {
    void onAppear(ExposeScope exposeScope, ScrollDirection scrollDirection);

    void onDisappear(ExposeScope exposeScope, ScrollDirection scrollDirection);
}
