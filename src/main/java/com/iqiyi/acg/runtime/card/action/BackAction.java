package com.iqiyi.acg.runtime.card.action;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Back: closes the screen the click came from; false when it came from no screen.
 */
public class BackAction extends ActionHandler {
    @Override
    public int getType() {
        return 120;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        if (!(context instanceof Activity)) {
            return false;
        }
        ((Activity) context).finish();
        return true;
    }
}
