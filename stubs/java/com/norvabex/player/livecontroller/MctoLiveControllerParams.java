// Stand-in for the native player core (not served): MctoLiveControllerParams, a plain data holder.
package com.norvabex.player.livecontroller;

/**
 * Settings of the live controller.
 */
public class MctoLiveControllerParams {
    public String platform_code;
    public int platform;
    public int p1_id;
    public int p2_id;
    public String app_version;
    public String device_id;
    public String global_domain;
    public String os;
    public String extend_info;
}
