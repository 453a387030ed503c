/*
 * Click type 132 launches the route TARGET_RN_MINE_MESSAGE with null extras; the event and
 * callback are never read, and launch's result is returned.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Notify: opens the notice list of the mine page.
 */
public class NotifyAction extends ActionHandler {
    @Override
    public int getType() {
        return 132;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "TARGET_RN_MINE_MESSAGE", null);
    }
}
