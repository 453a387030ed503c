package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Web: opens the event's url in the app's web view.
 */
public class WebAction extends ActionHandler {
    @Override
    public int getType() {
        return 124;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "h5", "clickParam", params(clickEventBean).url);
    }
}
