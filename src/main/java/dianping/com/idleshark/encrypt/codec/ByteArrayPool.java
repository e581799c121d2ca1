/*
 * A bounded pool of reusable byte arrays. recycle stores a buffer in two lists, one in arrival
 * order and one sorted by length. obtain hands back the smallest stored buffer at least as long as
 * requested, or else a new array. When the stored bytes exceed maxSize, the oldest buffers are
 * dropped first.
 */
package dianping.com.idleshark.encrypt.codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private List<byte[]> insertionOrder = new LinkedList<>();
    private List<byte[]> sizeOrder = new ArrayList<>(64);
    private int currentSize = 0;

    /**
     * buffer池的最大字节数
     */
    private final int maxSize;

    public ByteArrayPool(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    /**
     * Scanning the sorted list from the start finds the smallest fit. For example, with buffers of
     * 16, 64 and 256 bytes, obtain(50) returns the 64-byte one, so the caller may get more room
     * than it asked for.
     */
    public synchronized byte[] obtain(int size) {
        for (int i = 0; i < sizeOrder.size(); i++) {
            byte[] buffer = sizeOrder.get(i);
            if (buffer.length >= size) {
                currentSize -= buffer.length;
                sizeOrder.remove(i);
                insertionOrder.remove(buffer);
                return buffer;
            }
        }

        return new byte[size];
    }

    public synchronized void recycle(byte[] buffer) {
        // A buffer larger than the whole pool is never kept.
        if (buffer != null && buffer.length <= maxSize) {
            insertionOrder.add(buffer);
            // binarySearch returns minus the insertion point minus one when no equal length
            // exists, so -3 becomes position 2; on a tie it inserts at the index it found.
            int pos = Collections.binarySearch(sizeOrder, buffer, SIZE_COMPARATOR);
            if (pos < 0) {
                pos = -pos - 1;
            }
            sizeOrder.add(pos, buffer);
            currentSize += buffer.length;
            trimToSize();
        }
    }

    private synchronized void trimToSize() {
        while (currentSize > maxSize) {
            // Arrays compare by identity, so remove takes out exactly this buffer from the sorted
            // list.
            byte[] oldest = insertionOrder.remove(0);
            sizeOrder.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
