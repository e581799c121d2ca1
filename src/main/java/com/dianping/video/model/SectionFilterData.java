/*
 * Describes a filter applied over the millisecond range startMs to endMs of a video, with
 * comparisons between two ranges and an in-place sort by start time. The comparisons read only
 * startMs and endMs; filterClass and color do not affect them. For any pair of ranges, at most one
 * of isEqual, isContain and isContainedBy is true, since containment needs at least one strictly
 * inner endpoint.
 */
package com.dianping.video.model;

import com.dianping.video.videofilter.gpuimage.GpuFilter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SectionFilterData implements Serializable {

    private static final long serialVersionUID = 1L;
    public int startMs;
    public int endMs;
    public int color;

    public Class<? extends GpuFilter> filterClass;

    public SectionFilterData(int startMs, int endMs,
                             Class<? extends GpuFilter> filterClass) {
        super();
        this.startMs = startMs;
        this.endMs = endMs;
        this.filterClass = filterClass;
    }

    public SectionFilterData() {
        super();
    }


    //当前是否包含了另一个时间段
    public boolean isContain(SectionFilterData otherTime) {
        // True when otherTime lies within this range and differs from it: [0,1000] contains
        // [0,500] and [200,1000], but not [0,1000].
        boolean result = false;
        if (startMs < otherTime.startMs && endMs > otherTime.endMs) {
            result = true;
        } else if (startMs == otherTime.startMs && endMs > otherTime.endMs) {
            result = true;
        } else if (startMs < otherTime.startMs && endMs == otherTime.endMs) {
            result = true;
        }
        return result;
    }

    //当前是否被另一个时间段包含
    public boolean isContainedBy(SectionFilterData otherTime) {
        boolean result = false;
        if (startMs > otherTime.startMs && endMs < otherTime.endMs) {
            result = true;
        } else if (startMs == otherTime.startMs && endMs < otherTime.endMs) {
            result = true;
        } else if (startMs > otherTime.startMs && endMs == otherTime.endMs) {
            result = true;
        }
        return result;
    }

    //当前时间段，是否和另一个时间段相同
    public boolean isEqual(SectionFilterData otherTime) {
        boolean result = false;
        if (startMs == otherTime.startMs && endMs == otherTime.endMs) {
            result = true;
        }
        return result;
    }


    //当前是否被另一个时间段包住（是否另一个时间段在左侧包裹住当前时间段）
    public boolean isLeftWrappedBy(SectionFilterData otherTime) {
        // The bounds are strict: with otherTime [0,1000], a start of 500 gives true, while a start
        // of 0 or 1000 gives false. endMs is not checked.
        boolean result = false;
        if (startMs > otherTime.startMs && startMs < otherTime.endMs) {
            result = true;
        }
        return result;
    }

    //当前是否被另一个时间段包住（是否另一个时间段在右侧包裹住当前时间段）
    public boolean isRightWrappedBy(SectionFilterData otherTime) {
        // Mirrors isLeftWrappedBy on endMs: the end must fall strictly between otherTime's start
        // and end.
        boolean result = false;
        if (endMs < otherTime.endMs && endMs > otherTime.startMs) {
            result = true;
        }
        return result;
    }

    /**
     * Selection sort by startMs in O(n squared): each round moves the earliest start into a
     * temporary list. Ties keep their original order because only a strictly smaller start
     * replaces the candidate. The list must support remove and addAll, and an empty list is left
     * unchanged.
     */
    public static void sortSectionFilterDataList(List<SectionFilterData> sourcetList) {
        List<SectionFilterData> sortedFilterList = new LinkedList<>();

        while (sourcetList.size() > 0) {
            SectionFilterData tmpVideoFilterModel = sourcetList.get(0);
            for (int i = 1; i < sourcetList.size(); i++) {
                if (sourcetList.get(i).startMs < tmpVideoFilterModel.startMs) {
                    tmpVideoFilterModel = sourcetList.get(i);
                }
            }
            sortedFilterList.add(tmpVideoFilterModel);
            // remove(Object) compares by reference here because this class does not override
            // equals, so the first occurrence of that exact instance is removed.
            sourcetList.remove(tmpVideoFilterModel);
        }

        //把排过序的数据加入到原来的序列
        sourcetList.clear();
        sourcetList.addAll(sortedFilterList);
        sortedFilterList.clear();
    }

}
