package com.dianping.shield.feature;

/**
 * A page that knows how far its list has scrolled, in px.
 */
public interface ScrollOffsetProvider {
    int getScrollY();
}
