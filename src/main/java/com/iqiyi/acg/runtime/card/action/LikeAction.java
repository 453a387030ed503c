package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Like: opens the post the event names (feedId), where it is liked.
 */
public class LikeAction extends ActionHandler {
    @Override
    public int getType() {
        return 110;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "community_detail", "feedId", params(clickEventBean).feedId);
    }
}
