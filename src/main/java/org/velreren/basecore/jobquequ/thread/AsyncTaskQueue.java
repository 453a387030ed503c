/*
 * Runs queued tasks one at a time on its own worker thread and reports each result on the Android
 * main thread. addTask appends under the queue's monitor and wakes the worker, which polls a task,
 * runs process() off the main thread, cancels that task's pending timeout, then posts callBack()
 * through a shared main-looper handler. Tasks run only after start(), and stopRun() ends the loop.
 */
package org.velreren.basecore.jobquequ.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class AsyncTaskQueue<T extends AbstractAsyncTask> extends Thread {

    private static final int MESSAGE_CALLBACK = 1;
    private static final int MESSAGE_TIMEOUT = 2;
    /**
     * Static, so every queue instance shares this one main-thread handler, and msg.obj carries the
     * task.
     */
    private static final Handler HANDLER;

    static {
        HANDLER = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_CALLBACK:
                        ((AbstractAsyncTask) msg.obj).callBack();
                        break;

                    case MESSAGE_TIMEOUT:
                        ((AbstractAsyncTask) msg.obj).callBackTimeout();
                        break;
                }
            }
        };
    }

    private Queue<T> mTaskQueue = new LinkedList<>();
    private volatile boolean mIsStop = false;

    public AsyncTaskQueue() {
        super("AsyncTaskQueue");
    }

    public AsyncTaskQueue(String name) {
        super(name);
    }

    public void addTask(T task) {
        synchronized (mTaskQueue) {
            mTaskQueue.offer(task);
            mTaskQueue.notifyAll();
        }
    }

    public void addTask(T task, int timeout) {
        synchronized (mTaskQueue) {
            mTaskQueue.offer(task);
            mTaskQueue.notifyAll();
            // The delay starts at enqueue, so time spent waiting in the queue counts too: with
            // timeout 5000, callBackTimeout runs 5 s after this call unless the worker removes the
            // message first.
            Message message = HANDLER.obtainMessage(MESSAGE_TIMEOUT, task);
            HANDLER.sendMessageDelayed(message, timeout);
        }
    }

    @Override
    public void run() {
        T task;
        try {
            while (!mIsStop) {
                synchronized (mTaskQueue) {
                    if (mTaskQueue.isEmpty()) {
                        mTaskQueue.wait();
                        // Looping back re-checks mIsStop after each wake-up, so the notifyAll in
                        // stopRun ends the loop instead of falling through to poll an empty queue.
                        continue;
                    } else {
                        task = mTaskQueue.poll();
                    }
                }
                task.process();
                // Cancels the timeout only once processing has finished; a timeout that already
                // fired during process() still leads to both callbacks.
                HANDLER.removeMessages(MESSAGE_TIMEOUT, task);
                HANDLER.obtainMessage(MESSAGE_CALLBACK, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();// 再次调用线程的中断方法设置中断标志
        }
    }

    public void stopRun() {
        if (isAlive()) {
            // The flag is read only between tasks, so a running process() completes, and tasks
            // still queued are never run.
            mIsStop = true;
            // wake the worker if it is waiting on an empty queue
            synchronized (mTaskQueue) {
                mTaskQueue.notifyAll();
            }
        }
    }
}
