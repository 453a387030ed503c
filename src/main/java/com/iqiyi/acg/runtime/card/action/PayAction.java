package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Pay: opens the pay page (the route asks for a sign-in first).
 */
public class PayAction extends ActionHandler {
    @Override
    public int getType() {
        return 111;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "pay", null);
    }
}
