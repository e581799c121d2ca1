/*
 * Checks how GAUserInfo merges a page record and a view record into a string map, and how a map is
 * read back. In toMap, fields set on the view argument override the page's, and fields only the
 * page has still appear; updateFrom fills a clone and leaves the original untouched.
 */
package com.dianping.widget.view;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class GAUserInfoTest {

    @Test
    public void viewValuesWinOverPageValuesAndComeBackFromTheMap() {
        GAUserInfo page = new GAUserInfo();
        page.title = "page";
        page.shopId = 5001;
        GAUserInfo view = new GAUserInfo();
        view.title = "button";
        view.index = 3;

        Map<String, String> map = new HashMap<>();
        page.toMap(map, view);
        assertEquals("button", map.get("title"));
        assertEquals("5001", map.get("shop_id"));
        assertEquals("3", map.get("index"));

        // "x" cannot be read as a number, so the copy keeps the index 3 it cloned, while shop_id
        // "5001" does come back as 5001.
        map.put("index", "x");
        GAUserInfo copy = (GAUserInfo) view.clone();
        copy.updateFrom(map);
        assertEquals(Integer.valueOf(5001), copy.shopId);
        assertEquals(Integer.valueOf(3), copy.index);
        // The view never had a shopId, so null here shows updateFrom changed only the clone.
        assertEquals(null, view.shopId);
    }
}
