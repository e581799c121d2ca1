/*
 * Gson fills the list from the "list" key; each Account takes login from its field name and the
 * part key from its snake_case key. If the list key is missing, the list stays null.
 */
package com.meituan.epassport.modules.password.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The accounts bound to a verified phone.
 */
public class AccInfo {
    private List<Account> list;

    public List<Account> getList() {
        return list;
    }

    public static class Account {
        private String login;
        @SerializedName("part_key")
        private String partKey;

        public String getLogin() {
            return login;
        }

        public String getPartKey() {
            return partKey;
        }
    }
}
