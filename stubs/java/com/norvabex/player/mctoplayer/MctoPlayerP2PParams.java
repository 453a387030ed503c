// Stand-in for the native player core (not served): MctoPlayerP2PParams, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Settings of the peer-to-peer module.
 */
public class MctoPlayerP2PParams {
    public int type;
    public int platform;
    public String platform_code;
    public String device_id;
    public long max_cache_size;
    public String extend_info;
}
