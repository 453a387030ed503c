package com.iqiyi.video.qyplayersdk.assist;

/**
 * How the player SDK is joined to its host: built into the app itself, or run from a plugin
 * (logic only, logic with its UI, or the whole SDK).
 */
public enum CooperationType {
    SELF,
    PLUGIN_LOGIC,
    PLUGIN_LOGIC_UI,
    PLUGIN_SDK
}
