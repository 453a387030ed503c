/*
 * Forwards statistic calls to AltPingbackSender.sendActFull, filling defaults for the short form,
 * and exposes flushStatistics, which only asks LoginManager to refresh user info.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;

public class PingbackUtils {
    public static void flushStatistics() {
        LoginManager.getInstance().refreshUserInfo();
    }
    
    
    public static void sendStatWithDefaults(String rpage, String block, String rseat,
            String rseatSrc, String rseatType) {
        // Fills empty fv and fc and sets v to "1".
        sendStatWithExtras(rpage, block, rseat, rseatSrc, rseatType, "", "", "1");
    }
    public static void sendStatWithExtras(String rpage, String block, String rseat, String rseatSrc,
            String rseatType, String fv, String fc, String v) {
        // The sender takes rseat, block and rpage; the source/type/fv/fc/v fields have no slot there.
        AltPingbackSender.sendActFull(rseat, block, rpage, "");
    }

}
