/*
 * Keeps pooled objects in numbered slots. Each slot has a Poolable prototype that creates
 * instances, a Bucket with a target capacity and a filling flag, and a recycled and a pooled
 * queue. acquire takes from the recycled queue first, then from the pooled queue. When the pooled
 * queue runs low, acquire posts a PoolTask to the "Cache" executor, and that task tops the queue
 * up through refill. setPrototype or prepare must set a slot's prototype before anything can be
 * created for it.
 */
package com.velreren.pool;

import android.support.annotation.NonNull;
import android.util.Log;

import com.velreren.qyui.base.Executor2;
import com.velreren.qyui.base.thread.ExecutorProvider;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ObjectPool<C extends Poolable<V>, V> {
    private static final int DEFAULT_CAPACITY = 4;

    private static Executor2 logger = ExecutorProvider.INSTANCE.create("Cache");
    /**
     * Fraction of capacity below which acquire schedules a refill; capacity 4 with 0.75 gives a
     * threshold of 3.
     */
    private float loadFactor = 0.75f;
    private final Bucket[] buckets;
    private final Object[] prototypes;
    /**
     * Slots stay null until refill fills them, and setPrototype sets them back to null when the
     * version changes.
     */
    private final ConcurrentLinkedQueue<V>[] pooledQueues;
    private final ConcurrentLinkedQueue<V>[] recycledQueues;

    public ObjectPool(int size) {
        this(0.75f, size);
    }

    public ObjectPool(float loadFactor, int size) {
        this.loadFactor = loadFactor;
        this.buckets = new Bucket[size];
        this.prototypes = new Object[size];
        this.pooledQueues = new ConcurrentLinkedQueue[size];
        this.recycledQueues = new ConcurrentLinkedQueue[size];
    }

    /**
     * The new Bucket starts with filling false, and a capacity below 4 is raised to 4.
     */
    public void setCapacity(int index, int capacity) {
        Bucket bucket = new Bucket(capacity);
        buckets[index] = bucket;
    }

    @NonNull
    public final V acquire(int index) {
        ConcurrentLinkedQueue<V> recycled = recycledQueues[index];
        V result = recycled != null ? recycled.poll() : null;
        // The pooled queue is polled and its remaining size checked only when nothing was
        // recycled.
        if (result == null) {
            ConcurrentLinkedQueue<V> pooled = pooledQueues[index];
            if (pooled != null) {
                result = pooled.poll();
            }
            int size = pooled != null && !pooled.isEmpty() ? pooled.size() : 0;
            maybePrefill(index, size);
        }

        // If both queues were empty, this builds an instance right away; with no prototype set,
        // create returns null.
        return (result != null) ? result : create((C) prototypes[index]);
    }

    private void maybePrefill(int index, int size) {
        Bucket bucket = buckets[index];
        // While a refill for this slot is pending, no second one is scheduled; the flag is
        // volatile because the executor thread clears it.
        if (bucket != null && bucket.filling) {
            return;
        }

        // Example: capacity 8 with load factor 0.75 gives 6, so 5 items left schedules a refill
        // and 6 does not.
        boolean fillNow = (bucket == null) ? (size < DEFAULT_CAPACITY * loadFactor) : (size < bucket.capacity * loadFactor);
        if (!fillNow) {
            return;
        }
        if (bucket == null) {
            // A Bucket made here goes only to the scheduled task and is not stored in buckets.
            bucket = new Bucket(DEFAULT_CAPACITY);
        }
        if (!bucket.filling) {
            bucket.filling = true;
            C prototype = (C) prototypes[index];
            schedulePrefill(index, prototype, bucket);
        }
    }

    public final V setPrototype(int index, C prototype) {
        if (prototype == null) {
            return null;
        }
        final C lastHolder = (C) prototypes[index];
        // A new version replaces the prototype and discards the recycled and pooled instances made
        // from the old one.
        if (lastHolder == null || lastHolder.getVersion() != prototype.getVersion()) {
            prototypes[index] = prototype;
            recycledQueues[index] = null;
            pooledQueues[index] = null;
        }
        // The instance comes from the passed prototype even when an equal version kept the old one
        // in the slot.
        return create(prototype);
    }

    public void post(Runnable runnable) {
        // Runs on the same "Cache" executor as the refill tasks.
        logger.post(runnable);
    }

    public final V prepare(int index, C prototype) {
        V instance = setPrototype(index, prototype);
        Bucket bucket = buckets[index];
        // Unlike maybePrefill, this schedules a refill without checking or setting the filling
        // flag.
        bucket = bucket == null ? new Bucket(4) : bucket;
        schedulePrefill(index, prototype, bucket);
        return instance;
    }


    private void schedulePrefill(int index,final C prototype,final Bucket bucket){
        PoolTask task = PoolTask.obtain();
        task.setup(this, index, prototype, bucket);
        logger.post(task);
    }

    /**
     * Called on the executor thread by PoolTask.run.
     */
    private void refill(int index, C prototype) {
        final Bucket bucket = buckets[index];
        int bufferCapacity = bucket != null ? bucket.capacity : 4;
        if (prototype != null) {
            ConcurrentLinkedQueue<V> recycledQueue = recycledQueues[index];
            ConcurrentLinkedQueue<V> pooledQueue = pooledQueues[index];
            recycledQueue = recycledQueue == null ? new ConcurrentLinkedQueue<V>() : recycledQueue;
            pooledQueue = pooledQueue == null  ? new ConcurrentLinkedQueue<V>() : pooledQueue;

            // A non-empty pooled queue moves to the recycled slot; the other queue gets refilled.
            if (!pooledQueue.isEmpty()) {
                ConcurrentLinkedQueue<V> temp = pooledQueue;
                pooledQueue = recycledQueue;
                recycledQueue = temp;
            }
            recycledQueues[index] = recycledQueue;

            // Example: with capacity 8, pooled holding 2 and recycled holding 1, the 2 move to the
            // recycled slot, the 1 stays in pooled, and 7 new items bring it to 8.
            bufferCapacity -= (pooledQueue.isEmpty() ? 0 : pooledQueue.size());

            for (int i = 0; i < bufferCapacity; i++) {
                V item = create(prototype);
                pooledQueue.offer(item);
            }
            // A newly made pooled queue reaches acquire only after it has been filled.
            pooledQueues[index] = pooledQueue;
        }
    }

    public static <T extends Poolable<V>, V> V create(T prototype) {
        return (prototype != null) ? prototype.createInstance() : null;
    }

    private static final class Bucket {
        final int capacity;
        /**
         * Set on the calling thread and cleared by PoolTask on the executor thread, so it is
         * volatile.
         */
        volatile boolean filling = false;

        Bucket(int capacity) {
            this.capacity = capacity < 4 ? 4 : capacity;
        }
    }

    private static class PoolTask<T extends Poolable<V>, V> implements Runnable {
        /**
         * Shared store of reusable tasks, guarded by synchronizing on the deque itself.
         */
        private static final ArrayDeque<PoolTask> pool = new ArrayDeque<>(6);
        private ObjectPool<T, V> owner;
        private T holder;
        private int index = -1;
        private Bucket bucket;

        @Override
        public void run() {
            try {
                owner.refill(index, holder);
            } catch (Throwable e) {
                Log.e("Cache", "exceptions : " ,e);
            } finally {
                // Clearing the flag in finally lets later acquires schedule refills even after a
                // refill threw.
                if (bucket != null) {
                    bucket.filling = false;
                }
            }
        }

        @NonNull
        public static PoolTask obtain() {
            PoolTask wait = null;
            synchronized (pool) {
                if (!pool.isEmpty()) {
                    wait = pool.poll();
                }
            }
            if (wait == null) {
                wait = new PoolTask();
            }
            return wait;
        }

        /**
         * Must run before the task is posted, since run reads owner, index, holder and bucket.
         */
        public void setup(ObjectPool<T, V> owner, int index, T holder, Bucket bucket) {
            this.owner = owner;
            this.index = index;
            this.holder = holder;
            this.bucket = bucket;
        }
    }
}
