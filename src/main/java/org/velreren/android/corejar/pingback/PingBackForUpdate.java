/*
 * Sends upgrade-popup pingbacks for the home page and picks the block from two process-wide static
 * flags that callers set beforehand. The four-argument sendPingback reads only the smart flag and
 * hands off to the five-argument form, which builds and sends one PingbackSimplified event.
 */
package org.velreren.android.corejar.pingback;

import android.content.Context;

import org.velreren.android.corejar.deliver.PingbackSimplified;

public class PingBackForUpdate {
    public static final String BLOCK_FOCUS = "force_upgrade_popup";
    public static final String BLOCK_GENERAL = "general_upgrade_popup";
    public static final String BLOCK_SMART = "smart_upgrade_popup";
    /**
     * Static, so one setting covers every caller in the process until it is changed; sendPingback
     * never reads this flag.
     */
    private static boolean isGeneralUpgrade = false;
    private static boolean isSmartUpgrade = false;

    public static boolean isGeneralUpgrade() {
        return isGeneralUpgrade;
    }

    public static boolean isSmartUpgrade() {
        return isSmartUpgrade;
    }

    public static void sendPingback(Context context, String rseat, String t, String rclktp) {
        // The smart flag decides alone: when isSmartUpgrade is false the general block is used,
        // even if isGeneralUpgrade is also false.
        if (isSmartUpgrade) {
            sendPingback(context, BLOCK_SMART, rseat, t, rclktp);
        } else {
            sendPingback(context, BLOCK_GENERAL, rseat, t, rclktp);
        }
    }

    public static void setIsGeneralUpgrade(boolean isSet) {
        isGeneralUpgrade = isSet;
    }

    public static void setIsSmartUpgrade(boolean isSet) {
        isSmartUpgrade = isSet;
    }

    public static void sendPingback(Context context, String block, String rseat, String t, String rclktp) {
        // rpage is fixed, and rclktp goes out as an extra parameter rather than a named field.
        PingbackSimplified.obtain().setRpage("qy_home").setBlock(block).setRseat(rseat).setT(t)
                .addExtraParam("rclktp", rclktp).send();
    }
}
