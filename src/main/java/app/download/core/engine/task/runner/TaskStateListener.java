/*
 * Declares state-change callbacks for task execution. Task-specific callbacks carry the XTaskBean,
 * progress also carries a size and failure carries a reason string.
 */
package app.download.core.engine.task.runner;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskStateListener<T extends XTaskBean> {
    void onStarted();
    void onProgress(T task, long taskSize);
    void onCompleted(T task);
    void onFailed(T task, String reason);
    void onCancelled(T task);
    void onStopped();
    void onPaused(T task);
    void onResumed(T task);
    void onPrepare();
}
