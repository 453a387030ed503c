/*
 * Keeps one static key code, 552 by default, which setKeyCode rebuilds from an app key code.
 */
package org.teldetix.video.constants;

import com.velreren.baselib.utils.StringUtils;

public class PlayerKeyConfig {
    public PlayerKeyConfig() {
    }

    public static void setKeyCode(int appKeyCode) {
        StringBuilder sb = new StringBuilder();
        // The app key code times 1000 is followed by the digits 552, so 7 gives 7000552.
        sb.append(appKeyCode * 1000);
        sb.append("552");
        keyCode = StringUtils.toInt((Object) sb.toString(), 552);
    }

    public static int keyCode = 552;
}
