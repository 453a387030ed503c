/*
 * Builds click statistics for the passport screens and hands them to the inherited
 * AltPingbackSender calls: sendPassportAct for quick-login and "psprt" seat events,
 * sendCorePingback for pop and alt-act events, and PingbackUtils for account events. Event names
 * are assembled from fixed strings, the login try count and the caller's seat ids; nothing is
 * stored between calls.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.psdk.base.logging.AltPingbackSender;

public class PassportStatUtils extends AltPingbackSender {

    // the login try count picks the page suffix; other counts fall back to page 1
    public static void sendQuickLoginStat(int type) {
        // Try counts 1, 2 and 3 map to suffixes 2, 3 and 4: with count 2 and type 3 the event is
        // "qkln_wecht3" on page "quick_login3". getTryCount is read again for each branch test.
        if (LoginState.getInstance().getTryCount() == 1) {
            // Only types 0 to 5 send anything; any other type falls through every switch without
            // an event.
            switch (type) {
                case 0:
                    sendPassportAct("qkln_btn2", "quick_login2");
                    break;
                case 1:
                    sendPassportAct("qkln_back2", "quick_login2");
                    break;
                case 2:
                    sendPassportAct("qkln_sms2", "quick_login2");
                    break;
                case 3:
                    sendPassportAct("qkln_wecht2", "quick_login2");
                    break;
                case 4:
                    sendPassportAct("qkln_qq2", "quick_login2");
                    break;
                case 5:
                    sendPassportAct("qkln_psw2", "quick_login2");
                    break;
            }
        } else if (LoginState.getInstance().getTryCount() == 2) {
            switch (type) {
                case 0:
                    sendPassportAct("qkln_btn3", "quick_login3");
                    break;
                case 1:
                    sendPassportAct("qkln_back3", "quick_login3");
                    break;
                case 2:
                    sendPassportAct("qkln_sms3", "quick_login3");
                    break;
                case 3:
                    sendPassportAct("qkln_wecht3", "quick_login3");
                    break;
                case 4:
                    sendPassportAct("qkln_qq3", "quick_login3");
                    break;
                case 5:
                    sendPassportAct("qkln_psw3", "quick_login3");
                    break;
            }
        } else if (LoginState.getInstance().getTryCount() == 3) {
            switch (type) {
                case 0:
                    sendPassportAct("qkln_btn4", "quick_login4");
                    break;
                case 1:
                    sendPassportAct("qkln_back4", "quick_login4");
                    break;
                case 2:
                    sendPassportAct("qkln_sms4", "quick_login4");
                    break;
                case 3:
                    sendPassportAct("qkln_wecht4", "quick_login4");
                    break;
                case 4:
                    sendPassportAct("qkln_qq4", "quick_login4");
                    break;
                case 5:
                    sendPassportAct("qkln_psw4", "quick_login4");
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    sendPassportAct("qkln_btn1", "quick_login1");
                    break;
                case 1:
                    sendPassportAct("qkln_back1", "quick_login1");
                    break;
                case 2:
                    sendPassportAct("qkln_sms1", "quick_login1");
                    break;
                case 3:
                    sendPassportAct("qkln_wecht1", "quick_login1");
                    break;
                case 4:
                    sendPassportAct("qkln_qq1", "quick_login1");
                    break;
                case 5:
                    sendPassportAct("qkln_psw1", "quick_login1");
                    break;
            }
        }
    }

    public static void sendPsprtStat(String rpage, String... seatIds) {

        StringBuilder sb = new StringBuilder(100);
        sb.append("psprt");
        sb.append("_");
        // Null seat ids are skipped and each kept one is followed by "_", so ("a", null, "b")
        // builds "psprt_a_b_" before the trim; seatIds itself must not be null, or the loop
        // throws.
        for (String s : seatIds) {
            if (s != null) {
                sb.append(s);
                sb.append("_");
            }
        }

        // Drops the trailing underscore; with no non-null seat ids it trims "psprt_" to "psprt".
        sb.deleteCharAt(sb.length() - 1);

        sendPassportAct(sb.toString(), rpage);
    }

    public static void sendPopMessageStat(String rpage) {
        // rpage goes in the second argument, the slot where sendAltActStat puts its id.
        sendCorePingback("http://msg.pingback.example/pop?", rpage, null, null, "", false);
    }

    public static void sendAltActStatDefault(String rpage, String id) {
        // Same as sendAltActStat with an empty extra string.
        sendAltActStat(rpage, id, "");
    }

    public static void sendAccountStat(String rpage, String id) {
        // rpage and id land in the fv and fc positions of sendStatWithExtras, with v set to "9".
        PingbackUtils.sendStatWithExtras("", "", "", "", "", rpage, id, "9");
    }

    public static void sendAltActStat(String rpage, String qyidV2, String extraStr) {
        // qyidV2 takes the second argument and rpage the fourth; extraStr is passed through
        // unchanged.
        sendCorePingback("http://msg.pingback.example/v5/alt/act?", qyidV2, null, rpage, extraStr, false);
    }

}
