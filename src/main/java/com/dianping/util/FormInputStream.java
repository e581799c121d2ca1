/*
 * Builds an application/x-www-form-urlencoded body and serves its UTF-8 bytes as a stream, with
 * toString giving the same text. Both public constructors turn their input into one encoded string
 * through encode. The private constructor then stores that string and hands its bytes to
 * ByteArrayInputStream.
 */
package com.dianping.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form body (application/x-www-form-urlencoded) built from name, value, name, value... or a map.
 * toString() gives the encoded form.
 */
public class FormInputStream extends ByteArrayInputStream {

    private final String form;

    public FormInputStream(String... nameValues) {
        this(encode(nameValues));
    }

    public FormInputStream(Map<String, String> params) {
        this(encode(flatten(params)));
    }

    /**
     * Pairs follow the map's iteration order, so the field order in the form is whatever order the
     * map gives.
     */
    private static String[] flatten(Map<String, String> params) {
        String[] nameValues = new String[params.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            nameValues[i++] = e.getKey();
            nameValues[i++] = e.getValue();
        }
        return nameValues;
    }

    private FormInputStream(String form) {
        super(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.form = form;
    }

    private static String encode(String... nameValues) {
        StringBuilder sb = new StringBuilder();
        try {
            // A trailing name with no value is dropped: ("a", "1", "b") encodes only "a=1".
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes a space as '+' and escapes reserved characters such as '&' and
                // '=' so they can't split fields.
                sb.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=');
                // A null value still writes its name, so ("a", null) gives "a=".
                if (nameValues[i + 1] != null) {
                    sb.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset that every Java platform must support.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return form;
    }
}
