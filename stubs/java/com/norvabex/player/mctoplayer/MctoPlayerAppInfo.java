// Stand-in for the native player core (not served): MctoPlayerAppInfo, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * What a player instance is created with: its callbacks and settings.
 */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
    public IMctoPlayerDataListener data_listener;
    public MctoPlayerSettings settings;
    public String extend_info;
}
