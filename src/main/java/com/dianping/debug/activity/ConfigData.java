/*
 * Serializable holder that pairs a key with an agent list string and carries a visibility flag,
 * which starts false and changes only through setVisibile.
 */
package com.dianping.debug.activity;

import java.io.Serializable;

public class ConfigData implements Serializable {
    public String key;
    public String agentList;
    public boolean isVisibile = false;

    public ConfigData(String key, String agentList) {
        this.key = key;
        this.agentList = agentList;
    }

    public void setVisibile(boolean isVisibile) {
        this.isVisibile = isVisibile;
    }

    public boolean getVisible() {
        return isVisibile;
    }

}
