package com.iqiyi.acg.march;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reuses objects through a lock-free queue; create is called only when the pool is empty.
 */
public abstract class ObjectPool<T, R> {
    protected ConcurrentLinkedQueue<T> pool;

    public ObjectPool() {
        pool = new ConcurrentLinkedQueue<>();
    }

    /**
     * Pooled and fresh objects are both initialized with r when they implement Initializer.
     */
    public T obtain(R r) {
        // Try to obtain an object from pool
        T t = pool.poll();
        // If failed, then create a new one
        if (t == null) {
            // create may return null, and null is then returned to the caller.
            t = create(r);
        }
        // Try to initialize the object
        if (t != null && t instanceof Initializer) {
            ((Initializer) t).initialize(r);
        }
        return t;
    }

    protected abstract T create(R r);

    /**
     * Null is ignored; the pool has no size limit, so every recycled object is kept.
     */
    public void recycle(T t) {
        if (t == null) {
            return;
        }
        // Try to reset the object
        if (t instanceof Resettable) {
            ((Resettable) t).reset();
        }
        // Then put the object back into pool
        pool.offer(t);
    }

    public interface Initializer<R> {
        void initialize(R r);
    }

    public interface Resettable {
        void reset();
    }
}
