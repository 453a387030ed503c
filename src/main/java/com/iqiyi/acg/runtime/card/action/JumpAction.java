package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.router.JumpRouter;

/**
 * Jump: hands the event's jump data (url: the app's jump protocol, JSON) to the jump router,
 * which opens the page it names.
 */
public class JumpAction extends ActionHandler {
    @Override
    public int getType() {
        return 126;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        String jumpData = params(clickEventBean).url;
        if (TextUtils.isEmpty(jumpData)) {
            return false;
        }
        new JumpRouter().jump(context, jumpData);
        return true;
    }
}
