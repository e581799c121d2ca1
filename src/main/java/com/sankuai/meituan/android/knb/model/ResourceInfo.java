/*
 * Plain data record of a resource's name, path, URL, MD5 and type.
 */
package com.sankuai.meituan.android.knb.model;

public class ResourceInfo {
    public String name;
    public String path;
    public String url;
    public String md5;
    public int type;
}
