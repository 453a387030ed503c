package com.iqiyi.acg.runtime.basewidget.dialog;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.runtime.tracking.AppState;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * The queue of the app's dialogs: one shows at a time, the highest priority first (equal
 * priorities in the order they came), each in the dialog host screen AcgDialogActivity, which is
 * started when a dialog waits and closes when the queue is empty.
 */
public enum AcgDialogManager {
    INSTANCE;

    private final PriorityQueue<AcgBaseDialogFragment> queue = new PriorityQueue<>(11,
            new Comparator<AcgBaseDialogFragment>() {
                @Override
                public int compare(AcgBaseDialogFragment a, AcgBaseDialogFragment b) {
                    if (a.getPriority() != b.getPriority()) {
                        return a.getPriority() > b.getPriority() ? -1 : 1;
                    }
                    return Long.compare(a.sequence, b.sequence);
                }
            });
    private AcgBaseDialogFragment showing;
    // the tag that the shown dialog was added under; a restored copy keeps it but not its sequence
    private String showingTag;
    private WeakReference<AcgDialogActivity> host = new WeakReference<>(null);
    private boolean hostStarting;

    synchronized void enqueue(AcgBaseDialogFragment dialog) {
        if (dialog == null || dialog == showing || queue.contains(dialog)) {
            return;
        }
        queue.add(dialog);
        if (showing == null) {
            showNext();
        }
    }

    /** The dialog that shows now, or null. */
    public synchronized AcgBaseDialogFragment getShowing() {
        return showing;
    }

    public synchronized int pendingCount() {
        return queue.size();
    }

    /** Drops the waiting dialogs and closes the one that shows. */
    public void clear() {
        AcgBaseDialogFragment current;
        synchronized (this) {
            queue.clear();
            current = showing;
        }
        if (current != null) {
            current.dismiss2(true);
        }
    }

    synchronized void onDialogDismissed(AcgBaseDialogFragment dialog) {
        if (dialog == showing) {
            showing = null;
            showNext();
        } else {
            queue.remove(dialog);
        }
    }

    synchronized void attach(AcgDialogActivity activity) {
        if (showing != null && host.get() == null) {
            // a host recreated for a configuration change brings back the dialog that showed
            showing = (AcgBaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(showingTag);
        }
        host = new WeakReference<>(activity);
        hostStarting = false;
        if (showing == null) {
            showNext();
        }
    }

    synchronized void detach(AcgDialogActivity activity) {
        if (host.get() == activity) {
            host = new WeakReference<>(null);
            if (showing != null && !activity.isChangingConfigurations()) {
                // the host went away with the dialog; what waits goes to the next host
                showing = null;
            }
        }
    }

    private void showNext() {
        AcgDialogActivity activity = host.get();
        if (queue.isEmpty()) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }
        if (activity == null || activity.isFinishing()) {
            startHost();
            return;
        }
        AcgBaseDialogFragment next = queue.poll();
        showing = next;
        String tag = next.getClass().getSimpleName() + "#" + next.sequence;
        showingTag = tag;
        if (activity.getSupportFragmentManager().isStateSaved()) {
            activity.getSupportFragmentManager().beginTransaction().add(next, tag).commitAllowingStateLoss();
        } else {
            next.show(activity.getSupportFragmentManager(), tag);
        }
    }

    private void startHost() {
        if (hostStarting) {
            return;
        }
        Context context = AppState.appContext != null ? AppState.appContext : AppState.context;
        if (context == null) {
            return;
        }
        hostStarting = true;
        Intent intent = new Intent(context, AcgDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
