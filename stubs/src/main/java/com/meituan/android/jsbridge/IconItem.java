// Stand-in for the JS bridge SDK's title bar icon: its image url and the action it sends.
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
