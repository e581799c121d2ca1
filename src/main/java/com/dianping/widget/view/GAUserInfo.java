package com.dianping.widget.view;

/**
 * The extra values of a GA page view or event: what was shown or tapped, and where.
 */
public class GAUserInfo implements Cloneable {
    public String title;
    public String content;
    public Integer index;
    public String url;

    @Override
    public GAUserInfo clone() {
        try {
            return (GAUserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return new GAUserInfo();
        }
    }
}
