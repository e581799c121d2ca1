package com.dianping.shield.node.useritem;

/**
 * When a row counts as seen: how many times at most, and after how long on screen (ms).
 */
public class ExposeInfo {
    public int maxExposeCount = 1;
    public long exposeDuration;
}
