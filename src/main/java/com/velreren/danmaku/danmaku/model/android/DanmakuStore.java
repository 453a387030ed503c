package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.core.model.DanmakuCollection;
import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.core.model.DanmakuIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmakus held in a list in show-time order (danmakus of equal time keep the order they were
 * added in). A store marked sorted answers ranges by binary search over the list it was given.
 */
public class DanmakuStore implements DanmakuCollection {

    public List<DanmakuItem> items = new ArrayList<>();
    private boolean sorted = true;

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public void setItems(List<DanmakuItem> items) {
        this.items = items;
    }

    /** Inserts the danmaku after all that show at or before its time. */
    public void addItem(DanmakuItem item) {
        items.add(upperBound(item.getTime()), item);
    }

    // first index whose time is greater than the given one
    private int upperBound(long time) {
        int lo = 0, hi = items.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (items.get(mid).getTime() <= time) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    // first index whose time is not less than the given one
    private int lowerBound(long time) {
        int lo = 0, hi = items.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (items.get(mid).getTime() < time) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public DanmakuItem first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public DanmakuItem last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public boolean remove(DanmakuItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public DanmakuIterator iterator() {
        return new StoreIterator();
    }

    @Override
    public DanmakuCollection getRange(long start, long end) {
        DanmakuStore range = new DanmakuStore();
        if (sorted) {
            range.items.addAll(items.subList(lowerBound(start), Math.max(lowerBound(start), lowerBound(end))));
        } else {
            for (DanmakuItem item : items) {
                if (item.getTime() >= start && item.getTime() < end) {
                    range.addItem(item);
                }
            }
        }
        return range;
    }

    private class StoreIterator implements DanmakuIterator {
        private int next;

        @Override
        public boolean hasNext() {
            return next < items.size();
        }

        @Override
        public DanmakuItem next() {
            return items.get(next++);
        }

        @Override
        public void reset() {
            next = 0;
        }

        @Override
        public void remove() {
            items.remove(--next);
        }
    }
}
