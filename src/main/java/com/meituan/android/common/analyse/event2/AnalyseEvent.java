/*
 * Holds the fields of one analytics event as nullable wrapper types, filled through constructors
 * or setters. EventPayload reads it, treating category as a JSON string of parameters and a null
 * timestamp as a request for the current time.
 */
package com.meituan.android.common.analyse.event2;

public class AnalyseEvent {

    private Long eventId;

    private String eventName;

    private String pageName;

    private String category;

    /**
     * When null, EventPayload substitutes the current time in seconds (milliseconds divided by
     * 1000), so values set here should use the same unit.
     */
    private Integer timestamp;

    public AnalyseEvent() {
    }

    /**
     * Leaves every field except eventId null.
     */
    public AnalyseEvent(Long eventId) {
        this.eventId = eventId;
    }

    public AnalyseEvent(Long eventId, String eventName, String pageName, String category, Integer timestamp) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.pageName = pageName;
        this.category = category;
        this.timestamp = timestamp;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

}
