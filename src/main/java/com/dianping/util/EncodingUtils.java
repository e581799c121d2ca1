package com.dianping.util;

import java.nio.charset.Charset;

public class EncodingUtils {

    /**
     * The text's bytes in the named charset; UTF-8 when none is named.
     */
    public static byte[] encode(String text, String charsetName) {
        return text.getBytes(charsetName == null ? Charset.forName("UTF-8") : Charset.forName(charsetName));
    }
}
