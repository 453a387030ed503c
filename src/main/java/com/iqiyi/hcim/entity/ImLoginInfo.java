/*
 * Carries the credentials and options for an IM login. Account, token and login type are given at
 * construction; client version, extra data and Option are set afterwards. Business, domain and
 * SASL type are not stored but read from the HCSDK configuration each time their getters run, so
 * they follow the configuration at call time.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCSDK;

public class ImLoginInfo {
    private String account;
    private String clientVersion;
    private String extra;
    private Option option;
    private LoginType loginType;
    private String token;

    public ImLoginInfo(String account, String token, LoginType loginBy) {
        this.account = account;
        this.token = token;
        this.loginType = loginBy;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Read live from the HCSDK.INSTANCE config, so changing that config after building this object
     * changes what is returned.
     */
    public String getBusiness() {
        return HCSDK.INSTANCE.getConfig().getBusiness();
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDomain() {
        return HCSDK.INSTANCE.getConfig().getServiceName();
    }

    public String getExtra() {
        return extra;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public Option getOption() {
        return option;
    }

    public Connector.SaslType getSaslType() {
        return HCSDK.INSTANCE.getConfig().getAuthType();
    }

    public String getToken() {
        return token;
    }

    public ImLoginInfo setAccount(String account) {
        this.account = account;
        return this;
    }

    public ImLoginInfo setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public ImLoginInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ImLoginInfo setLoginType(LoginType loginType) {
        this.loginType = loginType;
        return this;
    }

    public ImLoginInfo setOption(Option option) {
        this.option = option;
        return this;
    }

    public ImLoginInfo setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String toString() {
        // Calls getSaslType(), so building this string also reads the SDK configuration.
        return "account: " + account + " token: " + token + " loginBy: " + loginType + " saslType: " + getSaslType()
                + " extra: " + extra
                + " option: " + option;
    }

    /**
     * Login flags, with defaults of zero for anonymous and multiterminal and an empty app name.
     * The fields are public and set directly.
     */
    public static class Option {
        public int anonymous = 0;
        public String app = "";
        public int multiterminal = 0;
    }

    /**
     * How the login was started; the constructor takes it as loginBy.
     */
    public enum LoginType {
        manual, auto, other
    }

}
