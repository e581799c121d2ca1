package com.dianping.shield.entity;

/**
 * Why a cell's visibility changed: the list scrolled up or down, or the page was resumed or
 * moved to another page.
 */
public enum ScrollDirection {
    UP, DOWN, PAGE_RESUME, PAGE_AHEAD, PAGE_BACK
}
