package com.dianping.shield.entity;

/**
 * A scroll target's scope, and whether the page's auto offset (the height kept by views stuck to
 * the top) is added to the scroll offset.
 */
public class ScrollScopeInfo {
    public ScrollScope scope;
    public boolean autoOffset;

    public ScrollScopeInfo(ScrollScope scope, boolean autoOffset) {
        this.scope = scope;
        this.autoOffset = autoOffset;
    }
}
