/*
 * Callbacks TaskExecutor fires after each committed state change, outside its lock; progress comes
 * from TaskExecutor.onProgress after the bean status is synced.
 */
package download.task;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskStateListener<T extends XTaskBean> {

    /**
     * 开始
     */
    void onStarted(T bean);

    /**
     * 进度更新
     */
    void onProgress(T bean, long progress);

    /**
     * 错误
     */
    void onFailed(T bean, String reason, boolean needRetry);

    /**
     * 停止
     */
    void onStopped(T bean);

    /**
     * 暂停
     */
    void onPaused(T bean);

    /**
     * 取消
     */
    void onCancelled(T bean);
}
