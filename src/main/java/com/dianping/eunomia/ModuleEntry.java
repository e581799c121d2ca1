/*
 * Plain mutable holder filled by the config parser; fields are unvalidated.
 */
package com.dianping.eunomia;

/**
 * 单个模块运行时信息：模块名、类型与 Picasso URL。
 */
public class ModuleEntry {
    public String name;
    public int type;
    public String url;
}
