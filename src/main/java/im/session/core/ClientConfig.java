/*
 * Holds the client's login and setup values as a mutable bean whose setters return the same
 * instance, so calls can be chained. SessionManager2.init stores the instance passed to it as the
 * process-wide default and hands it to LoginUtils.initXmpp, and getDefaultConfig returns it later.
 * The setters do no checks, and each map or provider is kept by the reference given. Any field
 * that was never set stays null.
 */
package im.session.core;

import im.session.SessionTextProvider;
import im.http.AccountHttpProxyProvider;
import im.http.HttpProxyProvider;

import java.util.Map;

public class ClientConfig {
    private AccountHttpProxyProvider store;
    private SessionTextProvider connection;
    private String token;
    private String userName;
    private String appKey;
    private String nickname;
    private String deviceId;
    private HttpProxyProvider cache;
    /**
     * Keyed by Long with Boolean values and held by the reference given, so changes the caller
     * makes to the map later show through getReadStates.
     */
    private Map<Long, Boolean> readStates;
    /**
     * Stays null until setExtras is called, and the getter returns the same map object.
     */
    private Map<String, String> extras;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * No setter exists for cache, so it stays null unless something else in this class assigns it.
     */
    public ClientConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public HttpProxyProvider getCache() {
        return cache;
    }

    public Map<Long, Boolean> getReadStates() {
        return readStates;
    }

    public AccountHttpProxyProvider getStore() {
        return store;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public SessionTextProvider getConnection() {
        return connection;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 设置登录用户token
     */
    public ClientConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public ClientConfig setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public ClientConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ClientConfig setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * The map is not checked or copied; passing null clears the field.
     */
    public ClientConfig setReadStates(Map<Long, Boolean> readStates) {
        this.readStates = readStates;
        return this;
    }

    public ClientConfig setStore(AccountHttpProxyProvider store) {
        this.store = store;
        return this;
    }

    public ClientConfig setConnection(SessionTextProvider connection) {
        this.connection = connection;
        return this;
    }

    /**
     * The IM hosts ("connector", "api", "history"), handed to the IM SDK's host map at init.
     */
    public ClientConfig setExtras(Map<String, String> extras) {
        this.extras = extras;
        return this;
    }


}
