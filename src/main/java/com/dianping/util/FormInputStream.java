package com.dianping.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A form body (application/x-www-form-urlencoded) built from name, value, name, value...
 * toString() gives the encoded form.
 */
public class FormInputStream extends ByteArrayInputStream {

    private final String form;

    public FormInputStream(String... nameValues) {
        this(encode(nameValues));
    }

    private FormInputStream(String form) {
        super(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.form = form;
    }

    private static String encode(String... nameValues) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=');
                if (nameValues[i + 1] != null) {
                    sb.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return form;
    }
}
