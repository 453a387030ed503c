package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Subscribe: opens the chase list of the main screen, the anime a user subscribes to.
 */
public class SubscribeAction extends ActionHandler {
    @Override
    public int getType() {
        return 107;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "cartoon_chase", null);
    }
}
