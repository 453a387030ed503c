package org.velreren.net.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Byte buffers kept for reuse when response bodies are copied, up to a total size: a buffer asked
 * for is the smallest kept one that is large enough, else a new one; a returned buffer is kept
 * while the total allows, the least recently returned dropped first.
 */
public class ByteArrayPool {
    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            return a.length - b.length;
        }
    };

    private final List<byte[]> byAge = new LinkedList<byte[]>();
    private final List<byte[]> bySize = new ArrayList<byte[]>();
    private final int sizeLimit;
    private int currentSize;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /** A buffer of at least len bytes (its content undefined). */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < bySize.size(); i++) {
            byte[] buf = bySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                bySize.remove(i);
                byAge.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /** Gives a buffer back; one larger than the pool's limit (or null) is not kept. */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        byAge.add(buf);
        int pos = Collections.binarySearch(bySize, buf, BY_SIZE);
        if (pos < 0) {
            pos = -pos - 1;
        }
        bySize.add(pos, buf);
        currentSize += buf.length;
        while (currentSize > sizeLimit) {
            byte[] oldest = byAge.remove(0);
            bySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
