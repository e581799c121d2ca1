package com.dianping.starman.util;

import java.util.ArrayDeque;

/**
 * Keeps up to a fixed number of released buffers for reuse.
 */
public class BufferPool {

    private final int poolSize;
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();

    public BufferPool(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * A pooled buffer of at least the size, or a new one.
     */
    public synchronized byte[] obtain(int size) {
        for (byte[] buffer : buffers) {
            if (buffer.length >= size) {
                buffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public synchronized void recycle(byte[] buffer) {
        if (buffer != null && buffers.size() < poolSize) {
            buffers.push(buffer);
        }
    }
}
