package com.iqiyi.acg.videoview.viewconfig.constants;

/**
 * 组件筛选配置
 */
public class Components {
    /**
     * Counts the shared bits from BACK through GESTURE_SEEK (0x1 to 0x100); COLLECTION at 0x200 is
     * not included in it.
     */
    public static final int SIZE = 9;

    public static final long COMPONENT_BACK             = 0x0000000000000001;   // back键    v
    public static final long COMPONENT_PAUSE_OR_START   = 0x0000000000000002;   // 暂停或开始按钮    v
    public static final long COMPONENT_TITLE             = 0x0000000000000004;   //标题    v

    public static final long COMPONENT_SEEKBAR          = 0x0000000000000008;   // 进度条    v
    public static final long COMPONENT_GESTURE_SINGLE_TAP = 0x0000000000000010; // 单击手势    v
    public static final long COMPONENT_GESTURE_DOUBLE_TAP = 0x0000000000000020; // 双击手势    v
    public static final long COMPONENT_GESTURE_BRIGHTNESS = 0x0000000000000040; // 亮度变化手势   v
    public static final long COMPONENT_GESTURE_VOLUME   = 0x0000000000000080;   // 音量变化手势   v
    public static final long COMPONENT_GESTURE_SEEK     = 0x0000000000000100;   //快进、快退手势  v
    /**
     * Same bit as the landscape position/duration and portrait current-position flags, so its
     * meaning depends on the screen type.
     */
    public static final long COMPONENT_COLLECTION       = 0x0000000000000200;   //收藏（订阅）
}
