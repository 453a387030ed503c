/*
 * Click type 128 launches the task_center route with null extras; the event and callback go
 * unread, and launch's result is the answer.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Task: opens the task center.
 */
public class TaskAction extends ActionHandler {
    @Override
    public int getType() {
        return 128;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "task_center", null);
    }
}
