package com.dianping.picassocontroller.tools;

/**
 * Plain holder for the layoutFileName, content and projectName JSON keys.
 */
@Deprecated
public class DebugProjectInfo {

    public String layoutFileName;
    public String content;
    public String projectName;
}
