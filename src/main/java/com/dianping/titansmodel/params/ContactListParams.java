/*
 * readFromJson reads nothing, so contactList stays null unless it is set directly after
 * construction.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTContactList;

import org.json.JSONObject;

public final class ContactListParams implements JsonModel {
    public TTContactList contactList;

    /**
     * Ignores its argument entirely, including null.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public ContactListParams() {
    }

    public ContactListParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
