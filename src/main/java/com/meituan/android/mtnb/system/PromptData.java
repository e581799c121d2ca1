/*
 * Fields of a page's prompt request, parsed from JSON by Gson.
 */
package com.meituan.android.mtnb.system;

public class PromptData {
    public String title;
    public String message;
    public String defaultText;
    public String okText;
    public String cancelText;
}
