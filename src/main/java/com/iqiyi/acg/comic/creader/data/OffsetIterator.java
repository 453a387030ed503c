/*
 * Yields the page offsets 0, 1, 2, -1, -2 in that order, with the pages after the current one
 * before those before it. resetIndex restarts the sequence.
 */
package com.iqiyi.acg.comic.creader.data;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以当前页为中心，顺次迭代返回所有可预加载的页Offset
 */
class OffsetIterator implements Iterator<Integer> {

    private final int[] offsets = {0, 1, 2, -1, -2};
    private AtomicInteger index = new AtomicInteger();

    @Override
    public boolean hasNext() {
        // Calling next after five values throws ArrayIndexOutOfBoundsException rather than
        // NoSuchElementException, so callers must check hasNext first.
        return index.get() < 5;
    }

    @Override
    public Integer next() {
        return offsets[index.getAndIncrement()];
    }

    public void resetIndex() {
        this.index.set(0);
    }
}
