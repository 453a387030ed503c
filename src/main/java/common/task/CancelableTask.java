package common.task;

/**
 * A piece of work started in the background that its owner may call off; the reader presenter
 * holds its running request as one and cancels it when the screen goes.
 */
public interface CancelableTask {
    void cancel();
}
