package com.dianping.util;

import dianping.com.idleshark.encrypt.codec.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Backs the stream with a buffer borrowed from a ByteArrayPool and hands it back when the buffer is
 * replaced or the stream is closed.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool bufferPool;
    private static final int MIN_BUFFER_SIZE = 256;

    public PooledByteArrayOutputStream(final ByteArrayPool pool) {
        this(pool, MIN_BUFFER_SIZE);
    }

    public PooledByteArrayOutputStream(final ByteArrayPool pool, final int size) {
        bufferPool = pool;
        // The pool is always asked for at least MIN_BUFFER_SIZE bytes, so a requested size of 100
        // still borrows 256.
        buf = bufferPool.obtain(Math.max(size, MIN_BUFFER_SIZE));
    }

    /**
     * Returns the buffer to the pool and closes the stream.
     */
    @Override
    public void close() throws IOException {
        bufferPool.recycle(buf);
        // With the field cleared, later writes fail instead of filling a buffer the pool may
        // already have handed out again.
        buf = null;
        super.close();
    }

    /**
     * Returns the buffer to the pool.
     */
    @Override
    public void finalize() {
        bufferPool.recycle(buf);
    }

    private void ensureCapacity(final int bytesToWrite) {
        if (count + bytesToWrite > buf.length) {
            // Asks for twice the total needed: count 200 plus 100 new bytes requests 600. The old
            // buffer goes back only after its bytes are copied.
            final byte[] newbuf = bufferPool.obtain((count + bytesToWrite) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            bufferPool.recycle(buf);
            buf = newbuf;
        }
    }

    /**
     * Grows the pooled buffer if needed before writing.
     */
    @Override
    public synchronized void write(final byte[] b, final int off, final int len) {
        ensureCapacity(len);
        super.write(b, off, len);
    }

    /**
     * Grows the pooled buffer if needed before writing.
     */
    @Override
    public synchronized void write(final int b) {
        ensureCapacity(1);
        super.write(b);
    }

}
