/*
 * Keeps the dependency state for Task under one LOCK: post records a task's id as pending and
 * either dispatches it or parks it in a waiting list, and onTaskFinished, called from Task.run,
 * moves the id to finished and dispatches every waiting task that is now free. Dispatch goes to
 * the main looper or to one daemon worker thread, which also runs the plain postAsync runnables in
 * order. A dependency only holds a task back if it was posted first; one posted later finds the
 * dependent already dispatched.
 */
package org.velreren.basecore.taskmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The task manager: runs posted tasks when their dependencies have finished, and plain runnables
 * on a worker thread. A dependency counts as met when a task under that id has finished, or when
 * no task under that id has been posted (there is nothing to wait for).
 */
public final class TM {

    private static final Object LOCK = new Object();
    private static final Set<Integer> sFinished = new HashSet<>();
    private static final Set<Integer> sPending = new HashSet<>();
    private static final List<Task> sWaiting = new ArrayList<>();
    private static Handler sMainHandler;
    private static ScheduledExecutorService sWorker;

    private TM() {
    }

    static void post(Task task) {
        synchronized (LOCK) {
            // Id 0 means nobody waits on the task, so it is never tracked as pending or finished.
            if (task.getTaskId() != 0) {
                sPending.add(task.getTaskId());
            }
            if (!dependenciesMet(task)) {
                sWaiting.add(task);
                return;
            }
        }
        // Dispatching outside LOCK keeps the handler and executor calls from running while other
        // threads wait on it.
        dispatch(task);
    }

    static void onTaskFinished(Task task) {
        List<Task> ready = new ArrayList<>();
        synchronized (LOCK) {
            if (task.getTaskId() != 0) {
                sPending.remove(task.getTaskId());
                sFinished.add(task.getTaskId());
            }
            // Each waiting task is removed under the lock before it is dispatched, so a task freed
            // by two finishes in a row is dispatched only once.
            for (Iterator<Task> it = sWaiting.iterator(); it.hasNext(); ) {
                Task waiting = it.next();
                if (dependenciesMet(waiting)) {
                    it.remove();
                    ready.add(waiting);
                }
            }
        }
        for (Task t : ready) {
            dispatch(t);
        }
    }

    /** Whether the task under this id has run. */
    public static boolean isTaskFinished(int taskId) {
        synchronized (LOCK) {
            return sFinished.contains(taskId);
        }
    }

    private static boolean dependenciesMet(Task task) {
        for (Integer id : task.getDependencies()) {
            // With dependOn(5, 7), where 5 is posted but unfinished and 7 was never posted, id 5
            // blocks the task and id 7 does not.
            if (!sFinished.contains(id) && sPending.contains(id)) {
                return false;
            }
        }
        return true;
    }

    private static void dispatch(Task task) {
        if (task.isRunOnUi()) {
            mainHandler().post(task);
        } else {
            worker().execute(task);
        }
    }

    public static void postUI(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postAsync(Runnable runnable) {
        worker().execute(runnable);
    }

    public static void postAsyncDelay(Runnable runnable, long delayMillis) {
        worker().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized ScheduledExecutorService worker() {
        if (sWorker == null) {
            // A single thread, so async tasks and postAsync runnables run one at a time in the
            // order they were queued; as a daemon it does not keep the process alive.
            sWorker = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "TM-worker");
                t.setDaemon(true);
                return t;
            });
        }
        return sWorker;
    }
}
