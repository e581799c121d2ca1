// Stand-in for the bridge SDK's reply: the answer to a request, by callback id.
package com.meituan.android.bridge;

public class BridgeReply {
    private String callbackId;
    private int status;
    private Object data;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
