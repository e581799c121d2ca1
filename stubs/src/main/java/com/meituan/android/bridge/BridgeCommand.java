// Stand-in for the bridge SDK's command: module, method, args and callback id of a page call.
package com.meituan.android.bridge;

public class BridgeCommand {
    private String module;
    private String method;
    private String args;
    private String callbackId;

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

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
