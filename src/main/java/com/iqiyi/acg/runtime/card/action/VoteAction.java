package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Vote: opens the vote's web page (url) in the app's web view.
 */
public class VoteAction extends ActionHandler {
    @Override
    public int getType() {
        return 121;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "h5", "clickParam", params(clickEventBean).url);
    }
}
