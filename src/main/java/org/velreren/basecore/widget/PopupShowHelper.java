/*
 * Places a QYPopupWindow next to an anchor view, with an arrow that points at the anchor. Each
 * show call first settles the popup size in measureSize. It then builds a PopupInfo, which picks
 * one of six screen areas from the anchor's on-screen position and derives the offsets, animation
 * and drawables. Next, layoutArrow shows the matching arrow view and sets the backgrounds, and
 * finally the popup is shown at absolute screen coordinates. The helper reads colours, size,
 * context and the PopupWindow from the QYPopupWindow it wraps, and keeps the resolved size in its
 * own fields.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.qyui.screen.ScreenCompat;

import org.velreren.basecore.widget.qypopupwindow.R;

public class PopupShowHelper {

    private QYPopupWindow mQYPopupWindow;

    private View mContainer;

    private View mArrowUp;

    private View mArrowDown;

    private Context mContext;

    /**
     * Popup width and height in pixels. A value of 0 means not yet known, and once measureSize
     * fills them they are kept for later show calls on the same helper.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Sets the alpha of the whole activity window directly; nothing in this method restores it
     * afterwards.
     */
    public static void changeWindowBackground(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public PopupShowHelper(QYPopupWindow mQYPopupWindow, View mContainer, View mArrowUp, View mArrowDown) {
        this.mWidth = this.mHeight = 0;
        this.mQYPopupWindow = mQYPopupWindow;
        // The context comes from the popup, so drawables and dimensions resolve against the
        // popup's context rather than the anchor's.
        this.mContext = mQYPopupWindow.mContext;
        this.mContainer = mContainer;
        this.mArrowUp = mArrowUp;
        this.mArrowDown = mArrowDown;
    }

    /**
     * 布置箭头
     * @param pinfo 相关尺寸信息
     */
    private void layoutArrow(PopupInfo pinfo) {
        // Both drawables are loaded from the resource ids that PopupInfo chose, so the arrow shape
        // and the background corner style follow the area the popup landed in.
        Drawable dArrow = mContext.getResources().getDrawable(pinfo.arrowDrawableId);
        Drawable dBg = ContextCompat.getDrawable(mContext, pinfo.backgroudDrawableId);
        // A value of -1 means no tint. Otherwise the background is mutated before tinting, so the
        // colour does not carry over to other users of the same drawable resource.
        if (mQYPopupWindow.mArrowContentBgColor != -1) {
            mContainer.setBackgroundDrawable(tintDrawable(dBg.mutate(), ColorStateList.valueOf(mQYPopupWindow.mArrowContentBgColor)));
        } else {
            mContainer.setBackgroundDrawable(dBg);
        }
        // Only one arrow view is visible: the up arrow when the popup sits below the anchor, the
        // down arrow when it sits above.
        if (pinfo.isUp()) {
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
            // The margin and arrow background are applied only when the arrow's layout params are
            // LinearLayout params; with any other params only the visibility changes.
            if (mArrowUp.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams pLp = (LinearLayout.LayoutParams) mArrowUp.getLayoutParams();
                // Shifts the arrow from the popup's left edge so it lines up with the anchor. The
                // value is 0 for left areas, w minus the arrow width for right areas, and centred
                // for the middle.
                pLp.leftMargin = pinfo.arrowLeftDistance;
                if (mQYPopupWindow.mArrowColor != -1) {
                    mArrowUp.setBackgroundDrawable(tintDrawable(dArrow.mutate(), ColorStateList.valueOf(mQYPopupWindow.mArrowColor)));
                } else {
                    mArrowUp.setBackgroundDrawable(dArrow);
                }
                // Writing the params back is what makes the changed margin take effect.
                mArrowUp.setLayoutParams(pLp);
            }
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
            // Same steps as the up branch, applied to the down arrow.
            if (mArrowDown.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams pLp = (LinearLayout.LayoutParams) mArrowDown.getLayoutParams();
                pLp.leftMargin = pinfo.arrowLeftDistance;
                if (mQYPopupWindow.mArrowColor != -1) {
                    mArrowDown.setBackgroundDrawable(tintDrawable(dArrow.mutate(), ColorStateList.valueOf(mQYPopupWindow.mArrowColor)));
                } else {
                    mArrowDown.setBackgroundDrawable(dArrow);
                }
                mArrowDown.setLayoutParams(pLp);
            }
        }
    }

    /**
     * 测量尺寸
     */
    private void measureSize() {
        //先使用builder自定义的尺寸
        if (mQYPopupWindow.mWidth > 0) {
            // A positive size from the builder wins over measuring, and each dimension is resolved
            // on its own.
            mWidth = mQYPopupWindow.mWidth;
        }
        if (mQYPopupWindow.mHeight > 0) {
            mHeight = mQYPopupWindow.mHeight;
        }
        //验证是否有需要测量的尺寸
        if (Math.min(mWidth, mHeight) == 0) {
            mContainer.measure(0, 0);
            if (mWidth == 0) {
                mWidth = mContainer.getMeasuredWidth();
            }
            if (mHeight == 0) {
                mHeight = mContainer.getMeasuredHeight();
            }
        }
    }

    /**
     * Wraps the drawable so DrawableCompat can apply the tint list; callers pass an already
     * mutated drawable.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * 返回位置相关信息
     */
    public static class PopupInfo {

        int arrowLeftDistance;//箭头距离左侧的距离

        int animStyle;//动画类型

        int arrowDrawableId;//箭头样式id

        int backgroudDrawableId;//背景样式id

        /**
         * Both offsets are absolute screen pixels, which show hands to showAtLocation with
         * LEFT|TOP gravity.
         */
        int offsetX = 0;//x轴偏移值

        int offsetY = 0;//y轴偏移值

        /**
         * Area code from 0 to 5, as listed in the constructors. Codes 0 to 2 mean the popup sits
         * below the anchor with an upward arrow.
         */
        int area = 0;

        public boolean isUp() {
            return area == 0 || area == 1 || area == 2;
        }

        /**
         * Computes placement for a w by h popup: the vertical side comes from the free space below
         * the anchor, and the horizontal area from the anchor's left x. arrowStyle "1" uses a 13dp
         * arrow distance; any other value, null included, uses 8dp.
         */
        public PopupInfo(String arrowStyle, View target, int w, int h) {
            final int[] position = new int[2];
            boolean showUp;
            int arrowDistance;
            int arrowWidth;
            if ("1".equals(arrowStyle)) {
                arrowDistance = ViewDensityUtils.dpToPx(13F);
            } else {
                arrowDistance = ViewDensityUtils.dpToPx(8F);
            }
            arrowWidth = ViewDensityUtils.dpToPx(10F);

            // The space test below subtracts a 48dp margin, the anchor's top and its measured
            // height from index 1 of queryDisplaySize, and needs strictly more than h. At 3x
            // density: 1920 - 144 - 1500 - 100 = 176, which is not above h = 300, so the popup
            // goes above the anchor.
            target.getLocationOnScreen(position);
            //area 0:up left, 1:up middle, 2:up right, 3:down left, 4:down middle, 5:down right
            if (ScreenCompat.queryDisplaySize(target.getContext())[1] - ViewDensityUtils.dpToPx(48F) - position[1] - target.getMeasuredHeight() > h) {
                //下方空间足够
                showUp = true;
            } else {
                //下方空间不足
                showUp = false;
            }
            // The outer 24% on each side get edge-aligned layouts. On a 1080px-wide display, an
            // anchor x below 259.2 is left, above 820.8 is right, and anything between is middle.
            if (position[0] < ScreenCompat.getDisplayWidth() * 0.24) {
                //靠左
                area = showUp ? 0 : 3;
                // The popup's left edge sits arrowDistance to the right of the anchor's x, and the
                // arrow has margin 0 at that edge.
                offsetX = position[0] + arrowDistance;
                animStyle = showUp ? R.style.feedback_popup_left_anim_up_style : R.style.feedback_popup_left_anim_down_style;
                arrowDrawableId = showUp ? R.drawable.feedback_pop_arrow_up_left : R.drawable.feedback_pop_arrow_down_left;
                backgroudDrawableId = showUp ? R.drawable.bg_top_left : R.drawable.bg_bottom_left;
                arrowLeftDistance = 0;

            } else if (position[0] > ScreenCompat.getDisplayWidth() * 0.76) {
                //靠右
                area = showUp ? 2 : 5;
                // The popup ends arrowDistance past the anchor's x, so the arrow's left edge lands
                // at x + arrowDistance - arrowWidth, which is 2dp left of the anchor's x with the
                // 8dp distance.
                offsetX = position[0] - w + arrowDistance;
                animStyle = showUp ? R.style.feedback_popup_right_anim_up_style : R.style.feedback_popup_right_anim_down_style;
                arrowDrawableId = showUp ? R.drawable.feedback_pop_arrow_up_right : R.drawable.feedback_pop_arrow_down_right;
                backgroudDrawableId = showUp ? R.drawable.bg_top_right : R.drawable.bg_bottom_right;
                arrowLeftDistance = w - arrowWidth;

            } else {
                //正常层中
                area = showUp ? 1 : 4;
                // The popup is centred on the anchor's x plus arrowDistance. With w = 400 at 3x
                // density, x = 500 gives offsetX 500 - 200 + 24 = 324 and arrow margin 200 - 15 =
                // 185, so the arrow starts at x 509.
                offsetX = position[0] - w / 2 + arrowDistance;
                animStyle = showUp ? R.style.feedback_popup_mid_anim_up_style : R.style.feedback_popup_mid_anim_down_style;
                arrowDrawableId = showUp ? R.drawable.feedback_pop_arrow_up_full : R.drawable.feedback_pop_arrow_down_full;
                // The middle area uses one background for both directions, unlike the edge areas.
                backgroudDrawableId = R.drawable.bg_negative_feedback_pop_dialog;
                arrowLeftDistance = w / 2 - arrowWidth / 2;
            }
            // Below uses the anchor's laid-out height, above subtracts the popup height; both leave
            // a 4dp gap.
            offsetY = position[1] + (showUp ? target.getHeight() + ViewDensityUtils.dpToPx(4F) : -h - ViewDensityUtils.dpToPx(4F));
        }

        /**
         * Same placement as the styled constructor but with a fixed 8dp arrow distance, so any
         * change to the placement rules needs making in both constructors.
         */
        public PopupInfo(View target, int w, int h) {
            final int[] position = new int[2];
            boolean showUp;
            int arrowDistance = ViewDensityUtils.dpToPx(8F);
            int arrowWidth = ViewDensityUtils.dpToPx(10F);

            target.getLocationOnScreen(position);
            //area 0:up left, 1:up middle, 2:up right, 3:down left, 4:down middle, 5:down right
            if (ScreenCompat.queryDisplaySize(target.getContext())[1] - ViewDensityUtils.dpToPx(48F) - position[1] - target.getMeasuredHeight() > h) {
                //下方空间足够
                showUp = true;
            } else {
                //下方空间不足
                showUp = false;
            }
            if (position[0] < ScreenCompat.getDisplayWidth() * 0.24) {
                //靠左
                area = showUp ? 0 : 3;
                offsetX = position[0] + arrowDistance;
                animStyle = showUp ? R.style.feedback_popup_left_anim_up_style : R.style.feedback_popup_left_anim_down_style;
                arrowDrawableId = showUp ? R.drawable.feedback_pop_arrow_up_left : R.drawable.feedback_pop_arrow_down_left;
                backgroudDrawableId = showUp ? R.drawable.bg_top_left : R.drawable.bg_bottom_left;
                arrowLeftDistance = 0;
            } else if (position[0] > ScreenCompat.getDisplayWidth() * 0.76) {
                //靠右
                area = showUp ? 2 : 5;
                offsetX = position[0] - w + arrowDistance;
                animStyle = showUp ? R.style.feedback_popup_right_anim_up_style : R.style.feedback_popup_right_anim_down_style;
                arrowDrawableId = showUp ? R.drawable.feedback_pop_arrow_up_right : R.drawable.feedback_pop_arrow_down_right;
                backgroudDrawableId = showUp ? R.drawable.bg_top_right : R.drawable.bg_bottom_right;
                arrowLeftDistance = w - arrowWidth;
            } else {
                //正常层中
                area = showUp ? 1 : 4;
                offsetX = position[0] - w / 2 + arrowDistance;
                animStyle = showUp ? R.style.feedback_popup_mid_anim_up_style : R.style.feedback_popup_mid_anim_down_style;
                arrowDrawableId = showUp ? R.drawable.feedback_pop_arrow_up_full : R.drawable.feedback_pop_arrow_down_full;
                backgroudDrawableId = R.drawable.bg_negative_feedback_pop_dialog;
                arrowLeftDistance = w / 2 - arrowWidth / 2;
            }
            // Below the anchor, the offset adds the anchor height plus 4dp; above it, the offset
            // subtracts h plus 4dp. Anchor y 1500 with h = 300 at 3x density gives 1500 - 300 - 12
            // = 1188.
            offsetY = position[1] + (showUp ? target.getHeight() + ViewDensityUtils.dpToPx(4F) : -h - ViewDensityUtils.dpToPx(4F));
        }
    }

    /**
     * 显示
     */
    public void show(View anchor, String arrowStyle) {

        // The size has to be settled first, because PopupInfo's placement depends on w and h.
        measureSize();

        //得到全部信息
        PopupInfo popupInfo = new PopupInfo(arrowStyle, anchor, mWidth, mHeight);

        layoutArrow(popupInfo);

        // getPopupWindow() is used without a null check, so build() must have produced the window.
        // The animation set here applies to the show that follows.
        mQYPopupWindow.getPopupWindow().setAnimationStyle(popupInfo.animStyle);

        mQYPopupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, popupInfo.offsetX, popupInfo.offsetY);
    }

    /**
     * Same sequence as the styled overload, with the fixed 8dp arrow distance;
     * QYPopupWindow.showWithArrow calls this one.
     */
    public void show(View anchor) {

        measureSize();

        //得到全部信息
        PopupInfo popupInfo = new PopupInfo(anchor, mWidth, mHeight);

        layoutArrow(popupInfo);

        mQYPopupWindow.getPopupWindow().setAnimationStyle(popupInfo.animStyle);

        mQYPopupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, popupInfo.offsetX, popupInfo.offsetY);
    }
}
