package com.dianping.share.model;

/**
 * What to share: title, text, picture and link, with the listener told how the share ended.
 */
public class ShareHolder {
    public String title;
    public String content;
    /** the description shown under the title */
    public String summary;
    /** a picture: an http(s) URL or a local path */
    public String imageUrl;
    public String webUrl;
    /** a JSON object of channel-specific values, such as "imagePath" */
    public String extraJson;
    public String extraParams;
    public String gaUserInfo;
    public ShareResultListener resultListener;
}
