package com.iqiyi.acg.runtime.skin.core.impl.theme;

/**
 * Global switch, off by default.
 */
public final class SkinConfig {
    public static boolean enabled = false;
    /** Set from a theme skin's JSON while it is read: the skin wants a dark status bar. */
    public static boolean statusBarDarkTheme = false;
}
