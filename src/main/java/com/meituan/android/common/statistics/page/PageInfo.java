package com.meituan.android.common.statistics.page;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What statistics keep of one page: its label and entry time, the page it was entered from, the
 * channel and cid its events go under, and its params.
 */
public class PageInfo {
    private String label;
    private long timestamp;
    private String referLabel;
    private long referTimestamp;
    private String ref;
    private String channelName;
    private String cid;
    private String tag;
    /**
     * Params set for the page, reported with its page events.
     */
    private final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * The params of the last page view, kept for the page's disappear event.
     */
    private final Map<String, Object> sessionParams = Collections.synchronizedMap(new HashMap<String, Object>());

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getReferLabel() {
        return referLabel;
    }

    public void setReferLabel(String referLabel) {
        this.referLabel = referLabel;
    }

    public long getReferTimestamp() {
        return referTimestamp;
    }

    public void setReferTimestamp(long referTimestamp) {
        this.referTimestamp = referTimestamp;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannel(String channelName) {
        this.channelName = channelName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void addParam(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, value);
        }
    }

    public void addParams(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void clear() {
        properties.clear();
    }

    public Map<String, Object> getSessionParams() {
        return sessionParams;
    }

    public void addSessionParams(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sessionParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void clearSessionParams() {
        sessionParams.clear();
    }

    /**
     * The visit is over: its session params are dropped.
     */
    public void end() {
        clearSessionParams();
    }
}
