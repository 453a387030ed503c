/*
 * Handler base that holds its target only through a WeakReference and passes each message to
 * handle together with that target. Messages that arrive after the target has been garbage
 * collected are dropped without being handled.
 */
package org.velreren.basecore.widget.longimage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 创建一个弱引用Hander，防止内存泄漏
 */
public abstract class QYImageHandler<T> extends Handler {
    // 弱引用，防止内存泄漏
    private WeakReference<T> mTargets;

    public QYImageHandler(T t) {
        mTargets = new WeakReference<>(t);
    }

    public QYImageHandler(T t, Looper looper) {
        super(looper);
        mTargets = new WeakReference<>(t);
    }

    /**
     * Runs on this handler's looper thread, and only ever receives a target that is still
     * reachable.
     */
    public abstract void handle(T t, Message msg);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = mTargets.get();
        if (t != null) {
            handle(t, msg);
        }
    }
}
