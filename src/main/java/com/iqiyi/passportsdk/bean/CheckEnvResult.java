/*
 * Holds the outcome of an environment check: a code, a message, a level, an auth type, a token and
 * a secure-page flag. Callers fill it through setters and read it back through getters.
 */
package com.iqiyi.passportsdk.bean;

public class CheckEnvResult {

    private String code;
    private String msg;
    private int level;
    private int secure_page;
    private int auth_type;
    public String token;
    private String sessionId;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    /**
     * Prints every field, including secure_page and sessionId, which have no getter here, so
     * logging this object is the only place those two values show up.
     */
    @Override
    public String toString() {
        return "CheckEnvResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", level=" + level +
                ", secure_page=" + secure_page +
                ", auth_type=" + auth_type +
                ", token='" + token + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }

    /**
     * Returns the same auth_type field as getAction, so the two calls cannot disagree.
     */
    public int getAuthType() {
        return auth_type;
    }

    /** The verification the check asks for before going on (its auth type: 1 phone, 2/3/9 slide, ...). */
    public int getAction() {
        return auth_type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The value set here is read back only by toString.
     */
    public void setSecurePage(int secure_page) {
        this.secure_page = secure_page;
    }

    public void setAuthType(int auth_type) {
        this.auth_type = auth_type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
