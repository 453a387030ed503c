/*
 * Click type 114 launches the fun_vip_pay route with null extras; the event's parameters and the
 * callback play no part, and launch's result is returned.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Recharge: opens the fun-member pay page.
 */
public class RechargeAction extends ActionHandler {
    @Override
    public int getType() {
        return 114;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "fun_vip_pay", null);
    }
}
