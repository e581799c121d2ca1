/*
 * Reads several InputStreams back to back as one stream. Each read goes to the stream at
 * currentIndex; when that stream reports end of stream, reading moves on to the next one. The
 * combined stream reports its end only after the last stream ends. readOffset counts the bytes
 * taken from the current stream and is cleared on each advance, on close and on reset. Mark and
 * skip are refused, while reset calls reset on every underlying stream and restarts from the
 * first.
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public class ConcatInputStream extends InputStream {

    protected InputStream[] streams;
    protected int currentIndex;
    protected int readOffset;

    /**
     * The array is stored as passed, not copied. With an empty array the first read fails, because
     * read indexes streams[0].
     */
    public ConcatInputStream(InputStream... streams) {
        this.streams = streams;
        this.currentIndex = 0;
    }

    public InputStream[] getStreams() {
        return this.streams;
    }

    @Override
    public int available() throws IOException {
        int allAvailable = 0;
        // Sums the available counts from the current stream onward, but answers 0 as soon as any
        // stream reports 0. A nonzero result therefore means every remaining stream has data
        // ready. For example, 5 and 3 give 8, while 5 and 0 give 0.
        for (int i = currentIndex; i < streams.length; ++i) {
            int avaiable = streams[i].available();
            if (avaiable <= 0)
                return 0;
            allAvailable += avaiable;
        }
        return allAvailable;
    }

    @Override
    public synchronized void close() throws IOException {
        for (InputStream stream : streams) {
            stream.close();
        }
        this.readOffset = 0;
        this.currentIndex = 0;
    }

    @Override
    public synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        int value = streams[currentIndex].read();
        if (value < 0) {
            if (currentIndex < streams.length - 1) {
                ++currentIndex;
                readOffset = 0;
                // Recursion steps past streams that are already exhausted. Each level advances
                // currentIndex, so the depth is bounded by the number of streams.
                return read();
            } else {
                return value;
            }
        } else {
            ++readOffset;
            return value;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int read = streams[currentIndex].read(buffer, offset, count);
        if (read < 0) {
            if (currentIndex < streams.length - 1) {
                ++currentIndex;
                readOffset = 0;
                // Same advance as the single-byte read. The retry uses the original offset and
                // count because the exhausted stream wrote nothing into the buffer.
                return read(buffer, offset, count);
            } else {
                return read;
            }
        } else {
            readOffset += read;
            return read;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized void reset() throws IOException {
        for (InputStream stream : streams) {
            stream.reset();
        }
        this.readOffset = 0;
        this.currentIndex = 0;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        throw new IOException("unsupported operation: skip");
    }

}
