/*
 * Pop-up placed right-aligned with an anchor view. It opens below the anchor unless the anchor
 * sits near the bottom of the screen, in which case it opens above. showAtAnchor measures the
 * content, picks the side, switches which arrow and background show, picks that side's animation
 * style, and shows the window at screen coordinates. With an Activity context, showing dims that
 * Activity's window to bgAlpha and dismiss restores it.
 */
package org.velreren.basecore.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.velreren.widget.R;

/**
 * 箭头popwindow
 */
public class ArrowPopWindow extends PopupWindow {


    View contentView = null;
    /** 上下箭头 */
    View arrowDown = null, arrowUp = null;

    /**
     * Width and height of the content, refilled by measureContent on each showAtAnchor.
     */
    int[] contentDimension = new int[2];
    float bgAlpha = 1.0f;
    Context mContext;

    int arrowUpResId;
    int arrowDownResId;

    /**
     * Animation styles for showing above and below. A value of zero or less keeps the built-in
     * style for that side.
     */
    int aniUp,aniDown;


    /**
     * Extra pixels added to the 49dp bottom band. The larger this is, the sooner the pop-up opens
     * upwards.
     */
    int marginBottomNavi = 0;

    public ArrowPopWindow(Context context) {
        super(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 得到popwindow内容大小
     */
    private void measureContent(View contentView, int[] parseData) {
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int dmWidth = dm.widthPixels;
        int dmHeight = dm.heightPixels;
        // AT_MOST with the screen size lets the content keep its wrap-content size while capping
        // each side at the full screen.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(dmWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dmHeight, View.MeasureSpec.AT_MOST));
        parseData[0] = contentView.getMeasuredWidth();
        parseData[1] = contentView.getMeasuredHeight();

    }

    /**
     * isAlignTop means the pop-up sits above the anchor, so the downward arrow and its background
     * are used. INVISIBLE rather than GONE keeps the hidden arrow's space.
     */
    private void updateArrow(boolean isAlignTop) {
        Drawable bgDrawable = null;
        if (isAlignTop) {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.INVISIBLE);
            bgDrawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_down_bg);
        } else {
            arrowDown.setVisibility(View.INVISIBLE);
            arrowUp.setVisibility(View.VISIBLE);
            bgDrawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_bg);
        }
        if (null != bgDrawable) {
            contentView.setBackgroundDrawable(bgDrawable);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result: 49 at density 2.75
     * gives 134.75, returned as 134.
     */
    protected int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public void changeWindowBackground(Activity act, float bgAlpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        act.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Restores full opacity before the base dismiss, only for an Activity context, mirroring
        // how showAtAnchor dims it.
        if (null != mContext) {
            if (mContext instanceof Activity) {
                changeWindowBackground((Activity) mContext, 1.0f);
            }
        }
        super.dismiss();
    }

    public ArrowPopWindow setAnimatinDownStyle(@StyleRes int res) {
        this.aniDown = res;
        return this;
    }

    public ArrowPopWindow setAnimatinUpStyle(@StyleRes int res){
        this.aniUp = res;
        return this;
    }




    /**
     * Applies the drawable at once only if the arrow view already exists; otherwise the id is just
     * stored.
     */
    public ArrowPopWindow setArrowDownDrawable(@DrawableRes int resid) {
        this.arrowDownResId = resid;
        if (null != arrowDown){
            arrowDown.setBackgroundResource(arrowDownResId);
        }
        return this;
    }

    public ArrowPopWindow setArrowUpDrawable(@DrawableRes int resid) {
        this.arrowUpResId = resid;
        /* 如果已经有上下箭头，重新设置 */
        if (null != arrowUp) {
            arrowUp.setBackgroundResource(arrowUpResId);
        }
        return this;
    }

    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }



    public void setMarginBottomNavi(int marginBottomNavi) {
        this.marginBottomNavi = marginBottomNavi;
    }



    /**
     * Does nothing while already showing. A content view must be set first, because it is measured
     * here.
     */
    public void showAtAnchor(View v) {
        if (isShowing()) {
            return;
        }
        if (null != mContext) {
            if (mContext instanceof Activity) {
                changeWindowBackground((Activity) mContext, bgAlpha);
            }
        }
        boolean isUp = true;
        measureContent(getContentView(), contentDimension);
        int showx, showy;
        int anchorPos[] = { 0, 0 };
        v.getLocationOnScreen(anchorPos);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // 锚点靠近屏幕底部时向上弹出
        isUp = anchorPos[1] + v.getHeight() > screenHeight - dp2px(49) - marginBottomNavi;
        // Right-aligns the pop-up with the anchor. For example, an anchor at x 900 with width 60
        // and content width 400 gives x 560, so both right edges sit at 960.
        showx = anchorPos[0] - contentDimension[0] + v.getWidth();
        updateArrow(isUp);
        int animationStyle = R.style.feed_video_icon_more_up_anim;
        if (isUp) {
            // 弹框在上
            showy = anchorPos[1] - contentDimension[1];
            if (aniUp > 0) {
                animationStyle = aniUp;
            } else {
                animationStyle = R.style.feed_video_icon_more_up_anim;
            }

        } else {
            // 弹框在下
            showy = anchorPos[1] + v.getHeight();
            if (aniDown > 0) {
                animationStyle = aniDown;
            }else {
                animationStyle = R.style.feed_video_icon_more_anim;
            }

        }
        setAnimationStyle(animationStyle);
        showAtLocation(v, Gravity.LEFT | Gravity.TOP, showx, showy);
    }
}
