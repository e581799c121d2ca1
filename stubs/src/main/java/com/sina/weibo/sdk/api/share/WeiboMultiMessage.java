// Stand-in for the Sina Weibo SDK's share message: text, a web page and its picture.
package com.sina.weibo.sdk.api.share;

import android.graphics.Bitmap;

public class WeiboMultiMessage {
    public String text;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap image;
}
