// Stand-in for the native player core (not served): MctoPlayerParams, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Settings the core is initialized with.
 */
public class MctoPlayerParams {
    public String platform_code;
    public int platform;
    public int p1_id;
    public int p2_id;
    public String app_version;
    public String device_id;
    public String global_domain;
    public String business_user;
    public String config_root_directory;
    public String data_root_directory;
    public String log_path_file;
    public boolean print_in_console;
    public long max_memory_size;
    public String module_path_json;
    public String extend_info;
}
