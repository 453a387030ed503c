/*
 * Maps an item to its string key; TaskQueue2 uses it to match items.
 */
package app.download.core.engine.task.queue;

public interface KeyExtractor<T> {
    String extractKey(T item);
}
