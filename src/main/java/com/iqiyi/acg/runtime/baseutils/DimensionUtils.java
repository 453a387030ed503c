/*
 * Converts pixel lengths to a 360-wide design scale and rounds sizes to multiples of a 500 step.
 */
package com.iqiyi.acg.runtime.baseutils;

public class DimensionUtils {
    public static int DESIGN_WIDTH = 360;
    public static int ALIGN_STEP = 500;
    /**
     * 将当前屏幕上的长度换算为设计宽度(360)下的长度，用于适配各种尺寸的屏
     *
     * @param screenWidth  当前屏幕的宽度px
     * @param rawPixels    当前屏幕上的像素值
     */
    public static int scaleToDesignWidth(float screenWidth, float rawPixels) {
        // Truncates toward zero: 300 px on a 1080 px screen gives 100.
        return (int) (rawPixels * DESIGN_WIDTH / screenWidth);
    }

    /**
     * 按给定间距，进行尺寸向对齐。
     */
    public static int alignToStep(int els, boolean floorFlag) {
        // els 1234 gives 1000 when floored and 1500 otherwise. The ceiling branch always adds a
        // step, so 1000 gives 1500.
        return floorFlag ? ALIGN_STEP * (els / ALIGN_STEP)
                : ALIGN_STEP * (1 + els / ALIGN_STEP);
    }
}
