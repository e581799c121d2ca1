/*
 * Tracks which byte ranges of a source of known length are cached, as inclusive [start,end]
 * intervals. The list is kept sorted by start, and overlapping or touching ranges are merged. add
 * inserts a range and rebuilds the merged list. findInterval, findNextGap, isRangeCached and
 * isComplete answer queries against that list. The object is Parcelable so FileCache can write it
 * to disk and read it back. Its methods synchronize on the instance because they share the
 * interval list.
 */
package com.dianping.imagemanager.video.cache.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.imagemanager.utils.LogUtils2;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Records which byte intervals of the source are already cached.
 */
public class FileCacheIndex implements Parcelable {

    private static final String TAG = "FileCacheIndex";
    private int sourceLength;//总长度
    /**
     * Every query below relies on this list being sorted by start and free of overlaps, which add
     * restores after each insert.
     */
    private LinkedList<Interval> intervals = new LinkedList<>();//  已经存在的区间

    public FileCacheIndex(int sourceLength) {
        this.sourceLength = sourceLength;
    }

    public static final Creator<FileCacheIndex> CREATOR = new Creator<FileCacheIndex>() {
        @Override
        public FileCacheIndex createFromParcel(Parcel source) {
            return new FileCacheIndex(source);
        }

        @Override
        public FileCacheIndex[] newArray(int size) {
            return new FileCacheIndex[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceLength);
        dest.writeTypedList(intervals);
        LogUtils2.log(TAG, "write To Parcel: sourceLength=" + sourceLength + " " + describeIntervals());
    }

    public FileCacheIndex(Parcel in) {
        sourceLength = in.readInt();
        // Must read in the same order writeToParcel writes: the length int first, then the typed
        // interval list.
        in.readTypedList(intervals, Interval.CREATOR);
        LogUtils2.log(TAG, "Create from Parcel: sourceLength=" + sourceLength + " " + describeIntervals());
    }

    public synchronized void add(Interval interval) {
        intervals.add(interval);
        // The merged result replaces the list, so the object passed in may end up extended in
        // place or dropped in favour of an earlier interval it touches.
        intervals = mergeIntervals();
    }

    private synchronized LinkedList<Interval> mergeIntervals() {
        LinkedList<Interval> result = new LinkedList<>();
        if (intervals != null && intervals.size() >= 1) {
            Interval pre = null;
            // Sorting by start lets one pass merge everything. For example, [50,120], [0,99],
            // [300,310] become [0,120], [300,310].
            Collections.sort(intervals);
            for (Interval item : intervals) {
                // The +1 also joins touching ranges, so [0,99] and [100,199] merge into [0,199].
                if (pre != null && pre.end + 1 >= item.start) {
                    // 合并两个区段
                    if (pre.end < item.end) pre.end = item.end;
                    // Keeps pre pointing at the grown interval so the next item is compared
                    // against the merged end.
                    item = pre;
                } else {
                    result.add(item);
                }
                pre = item;
            }
        }
        return result;
    }

    public static class Interval implements Parcelable, Comparable {
        public int start;
        public int end;

        @Override
        public int compareTo(Object another) {
            return compareStart((Interval) another);
        }

        public Interval(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public Interval(Parcel in) {
            start = in.readInt();
            end = in.readInt();
        }

        public int length() {
            // Bounds are inclusive, so [0,99] has length 100.
            return end - start + 1;
        }

        @Override
        public String toString() {
            return "Interval@" + hashCode() + "=[" + start + "," + end + "]";
        }


        public static final Parcelable.Creator<Interval> CREATOR = new Parcelable.Creator<Interval>() {
            @Override
            public Interval createFromParcel(Parcel source) {
                return new Interval(source);
            }

            @Override
            public Interval[] newArray(int size) {
                return new Interval[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(start);
            dest.writeInt(end);
        }


        // 设计这个方法，使得Intervals可以根据start进行排序。
        public int compareStart(Interval another) {
            // Orders by start only; compareTo casts its argument, so comparing with a non-Interval
            // throws ClassCastException.
            return start - another.start;
        }
    }

    public synchronized Interval findInterval(int offset) {
        if (intervals != null && intervals.size() >= 1) {
            for (Interval item : intervals) {
                // Returns the first interval, in start order, whose end lies past offset. It may
                // begin after offset: with [0,99] and [200,299], offset 150 yields [200,299], so
                // callers check start.
                if (item.end > offset) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first uncached range at or after offset. With [0,99], [200,299] and sourceLength
     * 1000, offset 50 gives [100,199], and offset 250 gives [300,999].
     */
    public synchronized Interval findNextGap(int offset) {
        if (offset >= sourceLength) return null;
        if (intervals != null && intervals.size() >= 1) {
            LogUtils2.log(TAG, "offset=" + offset);
            // end of the previous interval; -1 so that a gap may start at byte 0
            int next = -1;
            for (Interval item : intervals) {
                LogUtils2.log(TAG, "current " + item.toString());
                if (item.start > offset) {
                    return new Interval(Math.max(offset, next + 1), item.start - 1);
                } else next = item.end;
            }

            // Returns null when the last interval reaches the final byte, meaning nothing is
            // missing after offset.
            return next >= sourceLength - 1 ? null : new Interval(Math.max(offset, next + 1), sourceLength - 1);
        } else {

            LogUtils2.log(TAG, "intervals == null || intervals.size() < 1");
            // With nothing cached, the whole source is one gap, whatever the offset.
            return new Interval(0, sourceLength - 1);
        }
    }

    public synchronized boolean isRangeCached(int offset, int length) {
        if (intervals != null && intervals.size() >= 1) {
            for (Interval item : intervals) {
                // A range counts as cached only if one merged interval covers all of
                // offset..offset+length-1. With [0,99], (10,50) is true and (90,20) is false.
                if (item.start <= offset && item.end >= (offset + length - 1)) {
                    return true;
                }
                // Because the list is sorted, no later interval can start at or before offset, so
                // the search stops.
                if (item.start > offset) return false;
            }
        }
        return false;
    }

    public synchronized boolean isComplete() {
        // Complete means one merged interval spanning byte 0 through sourceLength-1.
        return intervals.size() == 1 && intervals.get(0).start == 0 && intervals.get(0).end == sourceLength - 1;
    }

    private synchronized String describeIntervals() {
        if (intervals == null) return "intervals == null";
        if (intervals.size() < 1) return "intervals.size() < 1";
        StringBuilder result = new StringBuilder();
        result.append("intervals:");
        for (Interval item : intervals) {
            result.append("[");
            result.append(item.start);
            result.append(",");
            result.append(item.end);
            result.append("] ");
        }
        return result.toString();
    }
}
