package com.iqiyi.acg.runtime.skin.config;

/**
 * Where a skin comes from: an operation (campaign) skin from the server, a theme the user chose,
 * or the app's default look. In that order of precedence: the skin queues (manager.SkinManager)
 * hand out the lowest ordinal they hold, and every queue keeps the default as its fallback.
 */
public enum SkinType {
    TYPE_OPERATION,
    TYPE_THEME,
    TYPE_DEFAULT
}
