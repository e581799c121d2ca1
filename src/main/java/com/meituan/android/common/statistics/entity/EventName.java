package com.meituan.android.common.statistics.entity;

/**
 * The kind of an event, sent as its "nm".
 */
public enum EventName {
    /** page view */
    PV,
    /** page disappear */
    PD,
    /** page track: start and end of a page or sub page */
    MPT,
    /** general event */
    MGE,
    /** model click */
    MC,
    /** model view and exposure */
    MV
}
