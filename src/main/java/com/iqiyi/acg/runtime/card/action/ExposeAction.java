package com.iqiyi.acg.runtime.card.action;

import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Expose: tells the card it came from that it was shown; false without a card.
 */
public class ExposeAction extends ActionHandler {
    @Override
    public int getType() {
        return 123;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        if (callback == null) {
            return false;
        }
        callback.onCardShown();
        return true;
    }
}
