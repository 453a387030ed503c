package com.iqiyi.hcim.constants;

/**
 * The IM businesses the SDK serves, each under its own XMPP domain (the service name a config
 * carries). Known by the business name a config gives.
 */
public enum Business {
    paopao("paopao.im.local"),
    hotchat("hotchat.im.local"),
    /** The app's own IM business: its config's service name and business are both "cmc". */
    cmc("cmc");

    private final String domain;

    Business(String domain) {
        this.domain = domain;
    }

    public String domain() {
        return domain;
    }

    /** The business of that name, or null for a name the SDK doesn't serve. */
    public static Business nameOf(String name) {
        if (name == null) {
            return null;
        }
        for (Business business : values()) {
            if (business.name().equalsIgnoreCase(name.trim())) {
                return business;
            }
        }
        return null;
    }
}
