/*
 * Maps click type 130 to the comic_message route with null extras; exec reads neither the event
 * nor the callback and returns launch's result.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Chat: opens the message (chat) page.
 */
public class ChatAction extends ActionHandler {
    @Override
    public int getType() {
        return 130;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "comic_message", null);
    }
}
