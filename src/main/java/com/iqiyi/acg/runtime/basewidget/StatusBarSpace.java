/*
 * Placeholder view whose height is forced to the status bar height when ScreenUtils reports
 * immersion enabled, and to 0 otherwise, so the content after it starts below the status bar.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * 状态栏高度占位View
 */
public class StatusBarSpace extends View {

    private int statusBarHeight = 0;

    public StatusBarSpace(Context context) {
        this(context, null);
    }

    public StatusBarSpace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!ScreenUtils.isImmersionEnabled()){
            statusBarHeight = 0;
        } else {
            // Needs an Activity context when immersion is enabled, because of this cast.
            statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) context);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // A negative height falls back to the normal measure; any other value, 0 included, is
         // applied as an exact height while the width spec is kept.
         if(statusBarHeight < 0){
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         } else{
             super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
         }
    }
}
