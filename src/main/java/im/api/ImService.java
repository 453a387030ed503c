/*
 * Contract for driving an IM connection: reconnect, clear the session, query connection state, log
 * in with credentials and a timeout, and read config values and cookies.
 */
package im.api;

public interface ImService {

    void reconnect();

    void clearSession();

    boolean isConnected();

    boolean isReady();

    boolean loginWithAuth(String uid, String name, String authCookie, String atoken, long timeout);

    String getConfigValue(String key);

    String getCookie(String key);

    void setConnState(int connState);

    void setAtoken(String atoken);
}
