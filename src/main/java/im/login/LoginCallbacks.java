/*
 * Reacts to account login and logout events by driving the IM connection. On login it logs the
 * user's identity with credentials masked, runs LoginUtils.realUserLogin on the caller's thread,
 * then calls RosterHttpHelper.ensureAccountInfo for the current uid on a new thread. On logout it
 * starts a thread that calls LoginUtils.logout2 with a listener that only logs the outcome.
 */
package im.login;

import im.user.UserInfoUtils;
import im.util.Logger2;

import app.im.http.helper.RosterHttpHelper;

import com.iqiyi.hcim.core.im.HCLogin;

public class LoginCallbacks {

    /**
     * 帐号发生变化，直接无条件执行
     */
    static void runLogoutXmpp() {
        logoutXmpp();
    }

    /**
     * Both listener methods only log, so neither outcome triggers a retry or any state change from
     * here.
     */
    private static void logoutXmpp() {
        LoginUtils.logout2(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Logger2.debug("PassportLoginCallback", "logoutXMPP success, account change.");
            }

            @Override
            public void onLogoutError(HCLogin.ResultCode resultCode) {
                Logger2.debug("PassportLoginCallback", "logoutXMPP error, account change.");
            }
        });
    }

    public static void onUserLogin() {
        Logger2.info("PassportLoginCallback", "onUserLogin in");
        Logger2.info("PassportLoginCallback", "onUserLogin UID: " + UserInfoUtils.getUid());
        Logger2.info("PassportLoginCallback", "onUserLogin Account: " + UserInfoUtils.getNickname());
        Logger2.info("PassportLoginCallback", "onUserLogin Authcookie: " + UserInfoUtils.maskSecret(UserInfoUtils.getAuthCookie()));
        Logger2.info("PassportLoginCallback", "onUserLogin qiyiID: " + UserInfoUtils.getQiyiId());
        Logger2.info("PassportLoginCallback", "onUserLogin AToken: " + UserInfoUtils.maskSecret(UserInfoUtils.getAtoken()));

        LoginUtils.realUserLogin();
        // Starts only after realUserLogin has returned, and runs on its own thread so this call
        // does not block the caller.
        new Thread() {
            @Override
            public void run() {
                RosterHttpHelper.ensureAccountInfo(UserInfoUtils.getUid());
            }
        }.start();

        Logger2.info("PassportLoginCallback", "onUserLogin out");
    }

    /**
     * Logs out of the IM server on a background thread.
     */
    public static void onUserLogout() {
        Logger2.info("PassportLoginCallback", "onUserLogout in");
        new Thread() {
            @Override
            public void run() {
                LoginCallbacks.runLogoutXmpp();
            }
        }.start();
        Logger2.info("PassportLoginCallback", "onUserLogout out");
    }


}
