package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Follow: opens the page of the user the event names (uid), where the user is followed.
 */
public class FollowAction extends ActionHandler {
    @Override
    public int getType() {
        return 105;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "personal_center", "user_id", params(clickEventBean).uid);
    }
}
