/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.model;

/** The signed-in member's state: vip status (0 none, 2 vip), passport id and cookie, user properties JSON. */
public class CupidMemberParam {
    public final short vipStatus;
    public final String passportId;
    public final String passportCookie;
    public final String userProperty;

    public CupidMemberParam(short vipStatus, String passportId, String passportCookie, String userProperty) {
        this.vipStatus = vipStatus;
        this.passportId = passportId;
        this.passportCookie = passportCookie;
        this.userProperty = userProperty;
    }
}
