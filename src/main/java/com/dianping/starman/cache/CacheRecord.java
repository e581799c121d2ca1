/*
 * Holds one record's size, time and index, fixed at construction, plus a mutable offset that stays
 * 0 until setOffset is called.
 */
package com.dianping.starman.cache;

public class CacheRecord {
    private final long size;
    private final long time;
    private final int index;

    private long offset;

    public CacheRecord(long size, long time, int index) {
        this.size = size;
        this.time = time;
        this.index = index;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }


    public int getIndex() {
        return index;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public long getOffset() {
        return offset;
    }
}
