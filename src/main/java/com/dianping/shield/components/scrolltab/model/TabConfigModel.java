package com.dianping.shield.components.scrolltab.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of a tab agent: its id and title, the module keys of the agents on its page, and extra
 * values put on the page's whiteboard.
 */
public class TabConfigModel {
    public String id;
    public String title;
    public ArrayList<ArrayList<String>> moduleKeys = new ArrayList<>();
    public HashMap extraInfo;

    public TabConfigModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public void setModuleKeys(ArrayList<ArrayList<String>> moduleKeys) {
        this.moduleKeys = moduleKeys;
    }

    public void setExtraInfo(HashMap extraInfo) {
        this.extraInfo = extraInfo;
    }
}
