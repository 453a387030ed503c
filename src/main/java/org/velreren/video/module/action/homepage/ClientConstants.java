/*
 * Push-switch codes: actions 1 to 3 and flag bits 128 and 256.
 */
package org.velreren.video.module.action.homepage;

import android.support.annotation.Keep;

@Keep
public final class ClientConstants {
    public static final int PUSH_SWITCH_ACTION_BOOK = 1;
    public static final int PUSH_SWITCH_ACTION_DOWNLOAD = 2;
    public static final int PUSH_SWITCH_ACTION_SUBSCRIBE = 3;
    public static final int PUSH_SWITCH_API_CANSHOW = 128;
    public static final int PUSH_SWITCH_API_SHOW_DIRECT = 256;

    /**
     * 127 keeps the low seven bits: (3 | 128) & 127 = 3.
     */
    public static final int MASK_ACTION = 127;
}
