package com.iqiyi.acg.runtime.card.action;

import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Refresh (a card's "change" footer): the card it came from shows its next items; false without
 * a card.
 */
public class RefreshAction extends ActionHandler {
    @Override
    public int getType() {
        return 135;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        if (callback == null) {
            return false;
        }
        callback.refresh();
        return true;
    }
}
