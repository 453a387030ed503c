package com.velreren.qyapm.agent.android.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The APM agent's records waiting to be harvested: the monitors, storages and deliverers queue what
 * they recorded (traces, model lists, common models, memory stats); the agent's harvester takes them
 * in order. At most MAX_SIZE wait; past that the oldest is dropped.
 */
public final class TaskQueue {
    static final int MAX_SIZE = 1000;

    private static final TaskQueue INSTANCE = new TaskQueue();

    private final LinkedList<Object> queue = new LinkedList<Object>();

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    /** Queues a record (null is ignored). */
    public static void queue(Object task) {
        INSTANCE.add(task);
    }

    private synchronized void add(Object task) {
        if (task == null) {
            return;
        }
        if (queue.size() >= MAX_SIZE) {
            queue.removeFirst();
        }
        queue.addLast(task);
    }

    /** Takes every waiting record, oldest first. */
    public synchronized List<Object> dequeueAll() {
        List<Object> tasks = new ArrayList<Object>(queue);
        queue.clear();
        return tasks;
    }

    public synchronized int size() {
        return queue.size();
    }
}
