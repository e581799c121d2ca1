/*
 * Holds the fields of one statistics event and turns them into a JSON object, writing each field
 * under the key its EventMapper.EventKeys constant gives; an attached page view entity is nested
 * under "entity".
 */
package com.meituan.android.common.statistics.entity;

import com.meituan.android.common.statistics.web.EventMapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event as the app builds it; {@link #toJson()} gives its wire form.
 */
public class EventInfo {
    public EventName eventName = EventName.MGE;
    public String eventType;
    public String elementId;
    public String pageId;
    public String value;
    public String action;
    public String eventKey;
    public String index;
    public Map<String, Object> params;
    /**
     * Higher levels are uploaded first.
     */
    public int reportLevel;
    public PageViewEntity pageViewEntity;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null eventName is sent as MGE, the same as the field's default.
            json.put(EventMapper.EventKeys.name, eventName == null ? EventName.MGE.name() : eventName.name());
            // putOpt leaves out a key whose value is null, so unset fields are absent rather than
            // sent as null.
            json.putOpt(EventMapper.EventKeys.eventType, eventType);
            json.putOpt(EventMapper.EventKeys.elementId, elementId);
            json.putOpt(EventMapper.EventKeys.cid, pageId);
            json.putOpt(EventMapper.EventKeys.val, value);
            json.putOpt(EventMapper.EventKeys.act, action);
            json.putOpt(EventMapper.EventKeys.bid, eventKey);
            json.putOpt(EventMapper.EventKeys.index, index);
            if (params != null) {
                json.put(EventMapper.EventKeys.lab, new JSONObject(params));
            }
            // The level is always written; an unset one goes out as 0.
            json.put("level", reportLevel);
            if (pageViewEntity != null) {
                json.put("entity", pageViewEntity.toJson());
            }
        } catch (JSONException e) {
            // On a JSONException the object is still returned with the fields put before the
            // failure.
            e.printStackTrace();
        }
        return json;
    }
}
