/*
 * Plain fields of a js confirm dialog, filled from the json arguments by Gson.
 */
package com.meituan.android.mtnb.system;

public class ConfirmData {
    public String title;
    public String message;
    public String okText;
    public String cancelText;
}
