// Stand-in for the bridge SDK's message back to the page: status, data, the page url and a tag.
package com.meituan.android.bridge;

public class JsMessage {
    private int status;
    private Object data;
    private String url;
    private Object tag;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
