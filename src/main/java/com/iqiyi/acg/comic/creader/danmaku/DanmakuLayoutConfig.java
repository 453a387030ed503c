/*
 * Holds screen-derived numbers used to place danmaku. They live in static fields, so every caller
 * shares one set. init must run first, or the getters and randomPosition work with zeros. init
 * also resets the fetch marker that DanmakuPresenter reads and advances.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.content.Context;
import android.support.v4.util.Pair;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DensityUtils;

public class DanmakuLayoutConfig {
    private static int contentWidth;
    private static int segmentWidth;
    private static int gridUnit;
    private static int topMargin;
    private static int bottomMargin;
    public static float baseOffset;// 弹幕的基础偏移
    public static float lastPreFetchEndY = -1; // 最新一次拉取弹幕数据的列表y值，主要用来防止多次拉取同一段弹幕

    public static void init(Context context) {
        // contentWidth is taken from the screen height minus the status bar. gridUnit splits it
        // into 12 rows, and segmentWidth splits the screen width into 5 columns.
        contentWidth = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeightForContext(AppState.context);
        segmentWidth = ScreenUtils.getScreenWidth() / 5;
        gridUnit = contentWidth / 12;
        topMargin = DensityUtils.dp2px(context, 60);
        bottomMargin = DensityUtils.dp2px(context, 40);
        // 重置拉取位置
        lastPreFetchEndY = -1;
    }

    public static int getGridUnit() {
        return gridUnit;
    }


    public static int getSegmentWidth() {
        return segmentWidth;
    }

    public static int getTopMargin() {
        return topMargin;
    }

    public static int getBottomMargin() {
        return bottomMargin;
    }

    public static Pair<Integer, Integer> randomPosition() {
        // x falls in the first four of the five segments. For example, with segmentWidth 216 and
        // random 0.5, x = px2dp(432). y skips the first grid unit, spans the next ten and is
        // shifted by baseOffset, so before dp conversion it lies between gridUnit + baseOffset and
        // 11 * gridUnit + baseOffset.
        double random = Math.random();
        int centerX = DensityUtils.px2dp((float) (random * getSegmentWidth() * 4));
        random = Math.random();
        int centerY = DensityUtils.px2dp((float) (random * getGridUnit() * 10 + getGridUnit() + baseOffset));
        Pair<Integer, Integer> point = new Pair<>(centerX, centerY);
        return point;
    }

    public static int getContentWidth() {
        return contentWidth;
    }

    /**
     * Stores the shift that randomPosition adds to every y value.
     */
    public static void setBaseOffset(int baseOffset, int readerInputHeight) {
        DanmakuLayoutConfig.baseOffset = baseOffset;
    }
}
