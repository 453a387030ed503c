/*
 * Keeps an ordered list of tasks, each identified by the key a subclass returns from extractKey.
 * Lookups scan the list linearly and compare keys. addAll inserts or replaces by key, and removal
 * works either by element equality or by key. Most methods lock the queue, but size, getItems,
 * setAt and getAt do not, and getItems returns the live list.
 */
package app.download.core.engine.task.queue;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskQueue2<T> implements KeyExtractor<T> {
    protected ArrayList<T> items = new ArrayList<>();

    protected TaskQueue2() {}

    public synchronized void addAll(List<T> tasks) {

        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            T current = tasks.get(i);
            String key = this.extractKey(current);
            // A known key is replaced in place and keeps its position, while a new key is
            // appended. Duplicates within tasks collapse to the last one. Example: items [A(k1),
            // B(k2)] plus [C(k2), D(k3)] gives [A, C, D].
            int existIndex = this.indexOfKey(key);
            if (existIndex == -1) {
                this.items.add(current);
            } else {
                this.setAt(existIndex, current);
            }
        }

    }

    public synchronized void removeAll(List<T> tasks) {
        // Matches by equals(), not by key, and drops every element equal to one in tasks.
        this.items.removeAll(tasks);
    }

    public synchronized void removeByKeys(List<String> taskKeys) {
        if (taskKeys == null || taskKeys.size() == 0) {
            return;
        }
        List<T> toRemove = new ArrayList<>();
        for (int i = 0; i < taskKeys.size(); i++) {
            String key = taskKeys.get(i);
            T task = this.getByKey(key);
            if (task != null) {
                toRemove.add(task);
            }
        }
        this.removeAll(toRemove);
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns an independent copy, so later queue changes do not affect it.
     */
    public synchronized List<T> snapshot() {
        List<T> snapshot = new ArrayList<T>(this.items);
        return snapshot;
    }

    public synchronized boolean contains(T task) {
        if (task == null) {
            return false;
        }
        String key = this.extractKey(task);
        for (int i = 0; i < size(); i++) {
            T currentTask = this.getAt(i);
            String currentKey = this.extractKey(currentTask);
            if (currentKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public synchronized int indexOfKey(String key) {
        for (int i = 0; i < size(); i++) {
            T currentTask = this.getAt(i);
            String currentKey = this.extractKey(currentTask);
            if (currentKey.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void clear() {
        this.items.clear();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void setAt(int index, T task) {
        this.items.set(index, task);
    }

    public T getAt(int index) {
        // An index at or past the end returns null instead of throwing. A negative index still
        // reaches ArrayList.get.
        if (this.items == null || this.items.isEmpty() ||
                index >= this.items.size()) {
            return null;
        }
        return this.items.get(index);
    }

    public synchronized T getByKey(String key) {
        int index = this.indexOfKey(key);
        if (index != -1) {
            T task = this.getAt(index);
            return task;
        }
        return null;
    }
}
