// Stand-in for the MTNB bridge library's title-bar icon: the image url and the message sent back when it is tapped.
package com.meituan.android.jsbridge;

public class IconItem {
    private String url;
    private String action;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
