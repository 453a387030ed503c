/*
 * Keeps a fixed table of barrage styles keyed by each style's text color, and returns one style by
 * color code. getInstance fills the table once when the singleton is created. getStyle falls back
 * to the entry under key -1 when a code is unknown.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.util.SparseArray;

import com.velreren.danmaku.barrage.style.BarrageStyle;

public class BarrageStyleManager {
    private static BarrageStyleManager instance;

    private SparseArray<BarrageStyle> styles = new SparseArray<>();

    private void addStyle(BarrageStyle item) {
        // SparseArray.append is tuned for ascending keys but still stores out-of-order ones; a
        // second style with the same text color replaces the first.
        styles.append(item.getTextColor(), item);
    }

    private void initStyles() {
        addStyle(new BarrageStyle(0xFFFF6F6F, 0xFFFF6F6F, new int[]{0xFFF98C7D, 0xFFED5A5A}));//渐变弹幕
        addStyle(new BarrageStyle(0xFFFFFFFF, 0xFF000000)); //白字黑边
        addStyle(new BarrageStyle(0xFFFF3E3E, 0xFF7D2424));
        addStyle(new BarrageStyle(0xFFFEF102, 0xFF333333));
        addStyle(new BarrageStyle(0xFF00FF10, 0xFF143B2C));
        addStyle(new BarrageStyle(0xFFFF8EB3, 0xFFA22669));
        addStyle(new BarrageStyle(0xFF2DB9FF, 0xFF003D5C));
        addStyle(new BarrageStyle(0xFFA172FE, 0xFF2C2A43));
        addStyle(new BarrageStyle(0xFF000000, 0xFFF6F6F6));//护眼模式(黑字白边)
    }

    public static BarrageStyleManager getInstance() {
        if (instance == null) {
            synchronized (BarrageStyleManager.class) {
                if (instance == null) {
                    instance = new BarrageStyleManager();
                    instance.initStyles();
                }
            }
        }
        return instance;
    }

    public BarrageStyle getStyle(int style) {
        BarrageStyle val = styles.get(style);
        if (val == null) {
            // -1 is the int value of 0xFFFFFFFF. The method returns null if neither key is
            // present.
            val = styles.get(-1);
        }
        return val;
    }

    public void reset() {

    }
}
