/*
 * Posted to the UI thread when the shortcut is not found pinned; passes the task's activity back
 * to ShortcutShare.showAuthorityDialogIfNeeded.
 */
package com.velreren.share.model.channel;

class ShortcutFailTask implements Runnable {
    final ShortcutCreateTask task;

    ShortcutFailTask(ShortcutCreateTask shortcutCreateTask) {
        this.task = shortcutCreateTask;
    }

    @Override
    public void run() {
        task.outer.showAuthorityDialogIfNeeded(task.activity);
    }
}
