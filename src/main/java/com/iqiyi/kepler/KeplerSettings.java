package com.iqiyi.kepler;

/**
 * Settings of the long-connection (Kepler) push core; debugEnabled turns on its tagged debug log.
 */
public class KeplerSettings {

    public static boolean debugEnabled = false;
}
