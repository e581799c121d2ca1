package com.dianping.picassomodule.debug;

/**
 * One entry of the module debug log: a render or a network answer of a module's host.
 */
public class PMDebugModel {
    public String title;
    public String moduleID;
    public String type;
    public int code;
    public String moduleName;
    public String data;
}
