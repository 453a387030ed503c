package com.iqiyi.acg.runtime.skin.config;

/**
 * Where a skin comes from: the app's default look, a theme the user chose, or an operation
 * (campaign) skin from the server.
 */
public enum SkinType {
    TYPE_DEFAULT,
    TYPE_THEME,
    TYPE_OPERATION
}
