package org.velreren.android.coreplayer.bigcore;

/**
 * Settings the app hands the big core before it starts: the business user name passed to the
 * HCDN network library (none unless the app sets one).
 */
public class BigCoreConfig {
    public static String sBussinessUser4Hcdn;
}
