package com.iqiyi.vipcashier.router;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.registered.MarchRouter;
import com.iqiyi.basepay.user.LoginPageHelper;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.vipcashier.retain.PayNavigator;

/**
 * Where the cashier's views send a tap, by action type: the sign-in page (1), a registered
 * (in-app) URL (4), a web page (6, 8: the link's H5 page), a pay action that the link's own type names (9, as
 * PayNavigator.dispatchPayAction does); and the sign-in page. The views name the same router
 * route, navigate, open, jump, start or doAction. A type it does not know (10) is logged and
 * does nothing; an empty link does nothing.
 */
public class ActionRouter {
    public static final int LOGIN = 1;
    public static final int REGISTERED_URL = 4;
    public static final int WEB_PAGE = 6;
    public static final int H5_PAGE = 8;
    public static final int PAY_ACTION = 9;

    /** Login source of the change-account button; every other source opens the sign-in page. */
    public static final int LOGIN_CHANGE_ACCOUNT = 2;

    public static void route(Context context, int type, ActionParams params) {
        if (context == null) {
            return;
        }
        if (type == LOGIN) {
            toLogin(context, LOGIN, params);
            return;
        }
        if (params == null) {
            return;
        }
        switch (type) {
            case REGISTERED_URL:
                if (!CommonUtils.isEmpty(params.url)) {
                    MarchRouter.getInstance().handleRegisterUrl(context, params.url);
                }
                break;
            case WEB_PAGE:
            case H5_PAGE:
                if (!CommonUtils.isEmpty(params.url)) {
                    PayConfig.Builder builder = new PayConfig.Builder();
                    builder.setFromPage(params.url);
                    BaseInfoUtils.toWebview(context, builder.build());
                }
                break;
            case PAY_ACTION:
                if (!CommonUtils.isEmpty(params.urlType)) {
                    PayNavigator.dispatchPayAction(null, context, params.urlType, params.url, "", "", null);
                }
                break;
            default:
                PayLogger.log("ActionRouter", "action type not handled: " + type);
                break;
        }
    }

    public static void navigate(Context context, int type, ActionParams params) {
        route(context, type, params);
    }

    public static void open(Context context, int type, ActionParams params) {
        route(context, type, params);
    }

    public static void jump(Context context, int type, ActionParams params) {
        route(context, type, params);
    }

    public static void start(Context context, int type, ActionParams params) {
        route(context, type, params);
    }

    public static void doAction(Context context, int type, ActionParams params) {
        route(context, type, params);
    }

    /** The sign-in page; source 2 (the change-account button) signs in with another account. */
    public static void toLogin(Context context, int source, ActionParams params) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (source == LOGIN_CHANGE_ACCOUNT) {
            BaseInfoUtils.loginUser(activity, true);
        } else {
            LoginPageHelper.openLoginPageAuto(activity);
        }
    }

    public static void startLogin(Context context, int source, ActionParams params) {
        toLogin(context, source, params);
    }

    public static void openLogin(Context context, int source, ActionParams params) {
        toLogin(context, source, params);
    }
}
