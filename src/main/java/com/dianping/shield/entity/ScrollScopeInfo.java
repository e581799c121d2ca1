package com.dianping.shield.entity;

/**
 * A scroll target's scope, the offset kept free above it, and for the page whether to go to its
 * end instead of its start.
 */
public class ScrollScopeInfo {
    public ScrollScope scope;
    public int offset;
    public boolean toEnd;

    public ScrollScopeInfo(ScrollScope scope, int offset) {
        this.scope = scope;
        this.offset = offset;
    }

    public ScrollScopeInfo(ScrollScope scope, boolean toEnd) {
        this.scope = scope;
        this.toEnd = toEnd;
    }
}
