/*
 * A looping ViewPager whose height is the card width divided by 3.33. The card width is set once
 * at construction, as the screen width less 32dp, and only when the context is an Activity.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.common.CommonLoopViewPager;

/**
 * 固定比例为3.33
 */
public class HomeCardLoopViewPager_10103 extends CommonLoopViewPager {
    /**
     * Stays 1 for a non-Activity context, which makes the measured height (int)(1 / 3.33) = 0.
     */
    private int cardWidth = 1;     // 屏幕宽度减去左右边距

    public HomeCardLoopViewPager_10103(Context context) {
        super(context);
        initCardWidth(context);
    }

    public HomeCardLoopViewPager_10103(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCardWidth(context);
    }

    private void initCardWidth(Context context) {
        if (context instanceof Activity) {
            cardWidth = ScreenUtils2.getScreenWidth(context) - ScreenUtils2.dp2px(context, 32.0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: a 1080px screen less 96px (32dp) gives 984 / 3.33 = 295.5, truncated to 295px.
        // The parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (cardWidth / 3.33f), MeasureSpec.EXACTLY));
    }
}
