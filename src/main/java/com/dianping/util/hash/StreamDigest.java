package com.dianping.util.hash;

import com.dianping.imagemanager.utils.FileMd5Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The md5 of everything a stream holds, as lower-case hex in value. The stream is read to its end.
 */
public class StreamDigest {
    public final String value;

    private StreamDigest(String value) {
        this.value = value;
    }

    public static StreamDigest compute(InputStream in) throws IOException {
        return new StreamDigest(FileMd5Utils.md5(in));
    }
}
