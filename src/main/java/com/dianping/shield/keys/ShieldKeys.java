/*
 * Holds two public string constants, each ending with a colon, for use as keys.
 */
package com.dianping.shield.keys;

public class ShieldKeys {
    public static final String SECTION_TITLE_KEY = "section_title_list:";
    public static final String AGENT_VISIBILITY_KEY = "agent_visibility:";
}
