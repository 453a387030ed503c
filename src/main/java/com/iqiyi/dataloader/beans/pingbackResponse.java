/*
 * Holds one pingback registration record: a business key and name, a pingback key and name, and a
 * registered flag. All five fields are private with plain accessors. The boolean getter is named
 * isIs_registered because the field itself already starts with is_.
 */
package com.iqiyi.dataloader.beans;

public class pingbackResponse{

    /**
     * The underscore names carry through to every accessor, e.g. getBusiness_key.
     */
    private String business_key;
    private String business_name;
    private boolean is_registered;
    private String pingback_key;
    private String pingback_name;

    public String getBusiness_key() {
        return business_key;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getPingback_key() {
        return pingback_key;
    }

    public String getPingback_name() {
        return pingback_name;
    }

    public boolean isIs_registered() {
        return is_registered;
    }

    public void setBusiness_key(String business_key) {
        this.business_key = business_key;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setIs_registered(boolean is_registered) {
        this.is_registered = is_registered;
    }

    public void setPingback_key(String pingback_key) {
        this.pingback_key = pingback_key;
    }

    public void setPingback_name(String pingback_name) {
        this.pingback_name = pingback_name;
    }
}
