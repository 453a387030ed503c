package com.iqiyi.acg.runtime.card.action;

import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

/**
 * Login: opens the sign-in for a guest; a signed-in user has nothing to do.
 */
public class LoginAction extends ActionHandler {
    @Override
    public int getType() {
        return 108;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(context);
        }
        return true;
    }
}
