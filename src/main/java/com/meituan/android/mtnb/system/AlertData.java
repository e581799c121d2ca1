/*
 * Plain fields of a js alert, filled from the json arguments by Gson.
 */
package com.meituan.android.mtnb.system;

public class AlertData {
    public String title;
    public String message;
    public String buttonText;
}
