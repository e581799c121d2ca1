// Stand-in for the bridge SDK's request in the full format: module and action name the call, params carry its data.
package com.meituan.android.bridge;

public class BridgeRequest extends BridgeMessage {
    private String version;

    public String getModule() {
        return getModuleName();
    }

    public void setModule(String module) {
        setModuleName(module);
    }

    public String getAction() {
        return getMethodName();
    }

    public void setAction(String action) {
        setMethodName(action);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getParams() {
        return getData();
    }

    public void setParams(String params) {
        setData(params);
    }
}
