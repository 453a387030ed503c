/*
 * Bit flags for landscape-only player components, extending the shared Components flags. Each
 * component occupies a single bit of a long, from 0x200 up to 0x1000000. TYPE_LANDSPAPE sets the
 * top bit to mark a landscape spec.
 */
package com.iqiyi.acg.videoview.viewconfig.constants;

/**
 * 横屏组件
 */
public class LandscapeComponents extends Components {
    // 以下是横屏组件独有的组件定义,可参考PortraitComponents
    public static final long COMPONENT_POSITION_AND_DURATION = 0x0000000000000200;
    public static final long COMPONENT_BIT_STREAM       = 0x0000000000000400;
    public static final long COMPONENT_DOLBY            = 0x0000000000000800;
    public static final long COMPONENT_SUBTITLE         = 0x0000000000001000;   //字幕      v
    public static final long COMPONENT_AUDIO_TRACK      = 0x0000000000002000;
    public static final long COMPONENT_NEXT             = 0x0000000000004000;   //下一集      v
    public static final long COMPONENT_OPTION_MORE      = 0x0000000000008000;   //更多操作    v
    /**
     * Hides the inherited Components.COMPONENT_COLLECTION (0x200), so
     * LandscapeComponents.COMPONENT_COLLECTION resolves to 0x10000 instead.
     */
    public static final long COMPONENT_COLLECTION       = 0x0000000000010000;
    public static final long COMPONENT_EPISODES         = 0x0000000000020000;
    public static final long BARRAGE_SWITCH             = 0x0000000000040000;
    public static final long BARRAGE_SETTING            = 0x0000000000080000;
    public static final long BARRAGE_SEND               = 0x0000000000100000;
    public static final long COMPONENT_SPEED            = 0x0000000000200000;
    public static final long COMPONENT_LAND_LOCK        = 0x0000000000400000;   //横屏锁定    v
    public static final long COMPONENT_LAND_CAPTURE     = 0x0000000000800000;   //截屏        v
    public static final long COMPONENT_SHARE            = 0x0000000001000000;   //分享        v

    /**
     * The L suffix is required because 0x8000000000000000 does not fit an int literal; as a long
     * this value is negative, equal to Long.MIN_VALUE.
     */
    public static final long TYPE_LANDSPAPE             = 0x8000000000000000L;
}
