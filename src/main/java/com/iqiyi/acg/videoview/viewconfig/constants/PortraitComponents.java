package com.iqiyi.acg.videoview.viewconfig.constants;

/**
 * 竖屏组件
 */
public class PortraitComponents extends Components {
    // 定义组件过程中务必要从较大值开始依次向上进行定义
    // 以下为竖屏所具有的组件定义
    public static final long COMPONENT_EPISODES         = 0x0000000000001000;   //竖屏选集  V
    /**
     * Portrait is the zero type, so a spec with the top bit clear reads as portrait.
     */
    public static final long TYPE_PORTRAIT              = 0x0000000000000000;
    public static final long COMPONENT_TO_LANDSCAPE     = 0x0000000000000800;   //横屏按钮  V
    /**
     * Shares 0x200 with the shared COLLECTION flag, so a portrait spec cannot tell the two apart.
     */
    public static final long COMPONENT_CURRENT_POSITION = 0x0000000000000200;   // 当前播放时间  v
    public static final long COMPONENT_DURATION         = 0x0000000000000400;   //总时长   v
    /**
     * Hides the landscape OPTION_MORE value; portrait builders must name this class to get 0x2000.
     */
    public static final long COMPONENT_OPTION_MORE      = 0x0000000000002000;   //更多    V
    public static final long COMPONENT_LAND_LOCK        = 0x0000000000004000;   //横屏-锁定    v
    public static final long COMPONENT_SHARE            = 0x0000000000008000;   //分享    v
}
