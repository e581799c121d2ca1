/*
 * Holds the extra data attached to one tracking event: three string maps (basic, custom and A/B
 * test entries) plus an optional page name. The setters drop a key when given null instead of
 * storing it. toMap flattens the result into a caller's data map, and merge overlays one info onto
 * another. Callers can change each map separately, and only toMap and merge combine them.
 */
package com.dianping.diting;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DTEventInfo implements Cloneable {

    /**
     * Basic entries are copied flat into the data map by toMap. Their keys come from
     * DTInfoKeys.toString(), such as "poi_id".
     */
    private HashMap<String, String> basicInfos = new HashMap<>();
    private HashMap<String, String> customInfos = new HashMap<>();
    private HashMap<String, String> abTestInfos = new HashMap<>();

    private String pageName = null;

    private static final String CUSTOM_MAP_KEY = "custom";
    private static final String ABTEST_MAP_KEY = "abtest";

    /**
     * The copy gets new HashMaps holding the same entries, so putting or removing keys on the
     * clone leaves this instance's maps unchanged. If cloning fails, null is returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DTEventInfo cloneEventInfo = null;
        try {
            cloneEventInfo = (DTEventInfo) super.clone();

            cloneEventInfo.basicInfos = new HashMap<String, String>(basicInfos);
            cloneEventInfo.customInfos = new HashMap<String, String>(customInfos);
            cloneEventInfo.abTestInfos = new HashMap<String, String>(abTestInfos);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            cloneEventInfo = null;
        }
        return cloneEventInfo;
    }

    public void setInfo(DTInfoKeys infoKey, String value) {
        // A key flagged custom goes into the custom map, which toMap nests under "custom". Every
        // other key is stored flat in basicInfos.
        if (infoKey.isCustom()) {
            setCustomInfo(infoKey.toString(), value);
        } else {
            // A null value removes the key rather than storing null, so a later toMap never emits
            // a null entry.
            if (null == value) {
                basicInfos.remove(infoKey.toString());
            } else {
                basicInfos.put(infoKey.toString(), value);
            }
        }
    }

    public void setCustomInfo(String key, String value) {
        if (null == value) {
            customInfos.remove(key);
        } else {
            customInfos.put(key, value);
        }
    }

    public void setAbTestInfo(String key, String value) {
        if (null == value) {
            abTestInfos.remove(key);
        } else {
            abTestInfos.put(key, value);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSectionIndex() {
        return basicInfos.get(DTInfoKeys.SECTION_INDEX.toString());
    }

    /**
     * Example: basic {poi_id=5} and custom {a=1} give datamap {poi_id="5", custom={"a":"1"}}.
     * Empty custom or A/B maps add no nested key at all.
     */
    public void toMap(@NonNull Map<String, Object> datamap) {
        datamap.putAll(basicInfos);
        if (!customInfos.isEmpty()) {
            datamap.put(CUSTOM_MAP_KEY, toJson(customInfos));
        }
        if (!abTestInfos.isEmpty()) {
            datamap.put(ABTEST_MAP_KEY, toJson(abTestInfos));
        }
    }

    /**
     * On duplicate keys the argument's values win. The page name is replaced only when the
     * argument's name is non-empty, so merging an info without a page name keeps the current one.
     */
    public void merge(DTEventInfo eventInfo) {
        if (null != eventInfo) {
            if (!TextUtils.isEmpty(eventInfo.pageName)) {
                pageName = eventInfo.pageName;
            }

            basicInfos.putAll(eventInfo.basicInfos);
            customInfos.putAll(eventInfo.customInfos);
            abTestInfos.putAll(eventInfo.abTestInfos);
        }
    }

    /**
     * A JSONException on one entry is printed and only that entry is left out. The rest are still
     * added. A null map yields an empty object.
     */
    private static JSONObject toJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (null != map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
