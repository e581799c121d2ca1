// Stand-in for the JS bridge SDK's description of a callable method.
package com.meituan.android.jsbridge;

public class JsCallInfo {
    private String group;
    private String module;
    private String method;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
