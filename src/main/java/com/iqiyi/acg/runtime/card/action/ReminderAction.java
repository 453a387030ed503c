/*
 * Click type 127 launches the mine_message route with null extras; the event and callback are
 * ignored, and the answer is whatever launch returns.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Reminder: opens the user's messages.
 */
public class ReminderAction extends ActionHandler {
    @Override
    public int getType() {
        return 127;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "mine_message", null);
    }
}
