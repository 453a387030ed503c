package task.core;

/**
 * A running piece of work (a request, a load) that its owner can stop.
 */
public interface CancelableTask {
    void cancel();
}
