package com.dianping.titans.cache;

import android.webkit.WebResourceResponse;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A cached or fetched resource: its data with the mime type, where it came from and, for a
 * network fetch, the whole response.
 */
public class MimeTypeInputStream extends FilterInputStream {

    public enum Type {
        HTTP_DNS, LOCAL_ID
    }

    public final String mimeType;
    public final Type type;
    public final WebResourceResponse response;

    public MimeTypeInputStream(String mimeType, InputStream in, Type type) {
        this(mimeType, in, type, null);
    }

    public MimeTypeInputStream(String mimeType, InputStream in, Type type, WebResourceResponse response) {
        super(in);
        this.mimeType = mimeType;
        this.type = type;
        this.response = response;
    }
}
