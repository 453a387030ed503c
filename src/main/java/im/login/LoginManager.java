/*
 * Lazily created singleton whose connectXmpp opens the user's database and then logs in to the IM
 * server, skipping both when no user is logged in.
 */
package im.login;

import im.user.UserInfoUtils;
import im.util.Logger2;

public class LoginManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static LoginManager instance = null;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void connectXmpp() {
        if (!UserInfoUtils.isLoggedIn()) {
            Logger2.info("IMLoginManager", "connectXmpp user not login, return");
            return;
        }
        LoginUtils.initDatabases();
        LoginUtils.loginXmpp();
    }

}
