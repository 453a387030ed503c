package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;

/**
 * Pingbacks of the password-free pay reminder of the VIP cashier (t 20 a click; the cashier's
 * page, bstp 56, the boss platform).
 */
public class PasswordFreeHelper {

    /** The agreement tapped while the password-free reminder is shown. */
    public static void onAgreementClick() {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("block", "password_free")
                .addParam("rseat", "agreement")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }
}
