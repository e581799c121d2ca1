package com.dianping.shield.entity;

/**
 * What a scroll aims at: a row, a section, a whole agent or the page.
 */
public enum ScrollScope {
    ROW, SECTION, AGENT, PAGE
}
