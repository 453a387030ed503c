/*
 * Static values shared across the player; appContext backs CodecInfoParser's preference writes.
 */
package org.teldetix.video.mode;

import android.content.Context;

public class PlayerSettings {
    public static Context appContext;
    public static int codecFlagOne;
    public static int codecFlagTwo;
}
