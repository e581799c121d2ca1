/*
 * Plain data holder for one context action: title, background color, base64 image, callback and
 * style.
 */
package com.dianping.picassomodule.objects;

import com.dianping.picassomodule.utils.PMConstant;

public class ActionInfo {
    public String title;
    public String backgroundColor;
    public String imageBase64;
    public String actionCallBack;
    public PMConstant.ContextActionStyle style;
}
