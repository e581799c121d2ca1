// Stand-in for the JS bridge SDK's result: what a command produced, by callback id.
package com.meituan.android.jsbridge;

public class JsResult {
    private String id;
    private int status;
    private Object data;
    private Object tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
