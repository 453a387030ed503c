package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * More: opens the home page's channel that a card's more link names (id).
 */
public class MoreAction extends ActionHandler {
    @Override
    public int getType() {
        return 136;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "discovery_navigator", "navId", params(clickEventBean).id);
    }
}
