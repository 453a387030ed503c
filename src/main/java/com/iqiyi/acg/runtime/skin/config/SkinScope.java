package com.iqiyi.acg.runtime.skin.config;

/**
 * The part of the app a skin applies to. Skins and their observers are kept per scope.
 */
public enum SkinScope {
    SCOPE_ALL
}
