/*
 * A looping ViewPager that sets its own height from the screen width and can switch between three
 * page-transition styles. onMeasure fixes the height at the screen width minus subHeight, whatever
 * height the parent asks for. setTransType installs one of the nested PageTransformer classes. For
 * two of those styles it also swaps the pager's private Scroller through setSwitchDuration, so
 * each page change takes a fixed time.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.common.CommonLoopViewPager;

import java.lang.reflect.Field;

public class HomeCardLoopViewPager_10101 extends CommonLoopViewPager {
    /**
     * The two-argument constructor sets this to 0 or 25dp. The one-argument constructor leaves it
     * at 0.
     */
    private int subHeight;     // 从屏幕宽度中减去，得到自身高度

    public HomeCardLoopViewPager_10101(Context context) {
        super(context);
    }

    public HomeCardLoopViewPager_10101(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the status bar is taller than 20dp, nothing is subtracted. Otherwise 25dp is
        // subtracted.
        int heightForContext = ScreenUtils.getStatusBarHeightForContext(context);
        if (heightForContext > ScreenUtils2.dp2px(20.0f)) {
            subHeight = 0;
        } else {
            subHeight = ScreenUtils2.dp2px(25.0f);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped and the height is always EXACTLY screen width minus
        // subHeight. For example, a 1080px-wide screen with subHeight 75px gives 1005px. The width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((ScreenUtils2.getScreenWidth(AppState.context) - subHeight), MeasureSpec.EXACTLY));
    }

    public void setSubHeight(int height) {
        this.subHeight = height;
    }

    /**
     * 设置翻页动画
     */
    public void setTransType(int type) {
        // Every style is installed with reverse drawing order (first argument true). Types other
        // than 0, 1 and 2 change nothing. Type 1 keeps whatever scroller is already in place.
        switch (type) {
            case 0: {
                //渐变切换
                setPageTransformer(true, new FadePageTransformer());
                setSwitchDuration(this, 800);
                break;
            }
            case 1: {
                //中间大，两边小
                setPageTransformer(true, new ScalePageTransformer());
                break;
            }
            case 2: {
                //放大后渐变切换
                setPageTransformer(true, new BlurPageTransformer());
                setSwitchDuration(this, 300);
                break;
            }
            default: {
                break;
            }
        }
    }

    public static void setSwitchDuration(ViewPager viewPager, int duration) {
        // 通过反射替换 ViewPager 的 Scroller，使切换时长固定
        try {
            // Replaces the private field mScroller by reflection, so later page changes run on a
            // linear FixedDurationScroller with the given duration. If the lookup or the set
            // throws, the stack trace is printed and the pager keeps its current scroller.
            Field e = ViewPager.class.getDeclaredField("mScroller");
            e.setAccessible(true);
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(viewPager.getContext(), new LinearInterpolator());
            fixedDurationScroller.setDuration(duration);
            e.set(viewPager, fixedDurationScroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 渐变
     */
    public static class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Shifting by width times -position cancels the pager's sideways slide. Pages
            // therefore stay stacked in place and only fade.
            page.setTranslationX(page.getWidth() * -position); // [-1.0,1.0]
            // A page a full width or more away gets its shift reset and is hidden. In between,
            // alpha is 1 - |position|, so position -0.25 gives 0.75.
            if (position <= -1.0f || position >= 1.0f) {
                page.setTranslationX(0.0f);
                page.setAlpha(0.0f);
            } else if (position == 0.0f) {
                page.setAlpha(1.0f);
            } else {
                page.setAlpha(1.0f - Math.abs(position));
            }
        }
    }

    /**
     * 居中大，两边小
     */
    public static class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Shifts position by one sixth, so a page at raw position 1/6 counts as centred and is
            // drawn at full size.
            position = position - 0.16666667f;
            float translateYConfine = page.getHeight() * 0.053499997f;

            // At |position| 1 the in-range formula gives 1 - 0.107 = 0.893. That equals the
            // off-screen scale, so size changes smoothly at the edge.
            if (position <= -1.0f || position >= 1.0f) {
                //划出展示区域
                page.setScaleX(0.893f);
                page.setScaleY(0.893f);
                page.setTranslationY(-translateYConfine);
            } else if (position == 0.0f) {
                //居中
                page.setScaleX(1.0f);
                page.setScaleY(1.0f);
            } else {
                //展示区域内
                float scale = 1.0f - Math.abs(position) * 0.10699999f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setTranslationY(-translateYConfine * Math.abs(position));
            }
        }
    }

    /**
     * 放大两倍并渐变
     */
    public static class BlurPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Each page is drawn at double size on every call, whatever its position.
            page.setScaleX(2f);
            page.setScaleY(2f);
            // As in FadePageTransformer, the shift cancels the sideways slide so pages fade in
            // place. Alpha falls from 1 at the centre to 0 at a full page away.
            page.setTranslationX(page.getWidth() * -position); // [-1.0,1.0]
            if (position <= -1.0f || position >= 1.0f) {
                page.setAlpha(0.0f);
            } else if (position == 0.0f) {
                page.setAlpha(1.0f);
            } else {
                page.setAlpha(1.0f - Math.abs(position));
            }
        }
    }
}
