/*
 * Integer scale modes for fitting video to its view, grouped by range: 0 to 4 for ratio and fill
 * modes, 100 and 101 for percentage sizes, then 200 and 300 for stretch and free-ratio modes.
 */
package com.iqiyi.video.qyplayersdk.model.contants;

public class VideoScaleType {
    /**
     * 高层显示比例
     * <p>
     * 0:原始比例
     * 1:4:3
     * 2:16:9
     * 3:充满
     * 4:上下留黑边
     * 100:50%
     * 101:75%
     * 200:上下拉伸
     *  300:自由视频宽高比
     */
    public final static int VS_ORIGINAL = 0;
    // 4:3
    public final static int VS_FOUR_THREE = 1;
    // 16:9
    public final static int VS_SIXTEEN_NINE = 2;
    // 充满
    public final static int VS_OVERSPREAD = 3;
    // 上下留黑边
    public final static int VS_SIZE_PORT_DEFAULT = 4;
    // 50%
    public final static int VS_SIZE_50 = 100;
    // 75%
    public final static int VS_SIZE_75 = 101;
    /*上下拉伸*/
    public final static int VS_OVERSPREAD_TOP_BOTTOM = 200;
    /*自由视频宽高比*/
    public final static int VS_IGNORE_VIDOE_WHRATIO = 300;
}
