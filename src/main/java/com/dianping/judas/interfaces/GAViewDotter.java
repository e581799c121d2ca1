package com.dianping.judas.interfaces;

import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

/**
 * Base class for GA View which provides APIs related to GA.
 */
public interface GAViewDotter {

    /**
     * Selects which event a dotter works with in setEventInfo, buildEntity, getEventName and
     * sendEventName. GAViewUtils.getEventEntity maps the strings "click" and "view" to CLICK and
     * VIEW. The methods marked V1 are deprecated, and the V2 path sets an EventInfo per type.
     */
    public enum EventType{
        CLICK,VIEW
    }

    /**
     * Set the GA id name
     * @param argStr name
     */
    @Deprecated
    public void setGAString(String argStr);

    /**
     * Get the GA id which is set by setGAString
     * @return the id name
     */
    @Deprecated
    public String getGAString();

    /**
     * Get the GA user info which provides set of GA info
     * @return GA user info
     */
    @Deprecated
    public GAUserInfo getGAUserInfo();

    /**
     * V1 use this method to reset custom and  value
     * @param custom
     * @param value
     */
    @Deprecated
    public void resetCustomValue(String custom, String value);

    /**
     * V1 use this method to reset custom, value, frontPage
     * @param custom
     * @param value
     * @param frontPage
     */
    @Deprecated
    public void resetCustomValueAndFrontPage(String custom, String value, int frontPage);

    /**
     * V1 use this method to reset GAUserInfo
     * @param fetchModel
     * @param dtGAUserInfo
     */
    @Deprecated
    public void resetGAUserInfo(String fetchModel, GAUserInfo dtGAUserInfo);

    /**
     * V2 use this method to set entity and event type
     * @param eventInfo  event entity
     * @param type type
     */
    public void setEventInfo(EventInfo eventInfo, GAViewDotter.EventType type);

    /**
     * build the event entity
     * @return
     */
    public EventInfo buildEntity(EventType type);

    /**
     * Get the event name for GA dot
     * @param type event type
     * @return the event name
     */
    public String getEventName(GAViewDotter.EventType type);

    /**
     * send event Name
     * @param eventName event name
     * @param type event type
     */
    public void sendEventName(String eventName, GAViewDotter.EventType type);


}
