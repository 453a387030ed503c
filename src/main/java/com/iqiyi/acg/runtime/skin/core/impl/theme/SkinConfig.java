package com.iqiyi.acg.runtime.skin.core.impl.theme;

/**
 * Global switch, off by default.
 */
public final class SkinConfig {
    public static boolean enabled = false;
}
