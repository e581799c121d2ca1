/*
 * Mutable holder for one permission entry's title, subtitle, url and icon strings. Each is null
 * until its setter is called, and no checks are made on the values.
 */
package com.dianping.kmmhd.base.permission;

public class PermissionItem {
    private String title;
    private String subtitle;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
