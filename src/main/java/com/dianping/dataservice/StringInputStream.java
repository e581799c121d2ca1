package com.dianping.dataservice;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * The UTF-8 bytes of a string as a stream, such as the text parts of a multipart body.
 */
public class StringInputStream extends ByteArrayInputStream {

    public StringInputStream(String text) {
        super(text.getBytes(Charset.forName("UTF-8")));
    }
}
