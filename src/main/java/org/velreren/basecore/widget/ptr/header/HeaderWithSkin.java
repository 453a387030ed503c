/*
 * Draws a background behind a pull-to-refresh header, clipped to the pulled distance reported by
 * mIndicator. onDraw first paints an optional solid color, only while the shared skin is the
 * default drawable, then paints a skin drawable anchored to the bottom of the revealed area. A
 * per-instance local drawable takes priority over the shared static skin, and setSkinBg replaces
 * that shared skin for every header at once. Skin sizes are scaled to the view's measured width
 * and cached, so measuring happens lazily on the first draw after a skin change.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.widget.R;

public class HeaderWithSkin extends HeaderView {
    public static final String REFRESH_BG = "refresh_background";
    public static final String REFRESH_BG_COLOR = "refresh_background_color";
    public static final String REFRESH_CIRCLE_COLOR = "refresh_circle_color";

    /**
     * 可替换的皮肤背景
     */
    protected static Drawable sSkinBg;
    /**
     * Shared default skin. It is used when setSkinBg receives null or when no skin has been set
     * yet.
     */
    protected static Drawable mDefaultDrawable;
    /**
     * -1 means no color, and drawBackground skips the fill while it holds that value.
     */
    protected int mBackgroundColor = -1;
    /**
     * The skin measured flag and sizes are static, so one skin measurement is reused by every
     * header until setSkinBg resets the flag; a local drawable keeps its own flag and sizes.
     */
    private static boolean sIsSkinMeasured;
    private boolean mIsLocalUrlMeasured;
    private int mLocalMeasuredWidth, mLocalMeasuredHeight;
    /**
     * When false, drawSkin skips drawing only while the shared skin is the default, so a custom
     * shared skin still draws.
     */
    private boolean mIsDrawSkin = true;
    protected Drawable mLocalSiteDrawable;
    private static int sMeasuredWidth, sMeasuredHeight;

    public HeaderWithSkin(Context context) {
        super(context);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        //因为要画背景所以设置为false
        setWillNotDraw(false);
        // The field is static, so only the first initView loads it and later instances reuse that
        // drawable.
        if (mDefaultDrawable == null) {
        	mDefaultDrawable = context.getResources().getDrawable(R.drawable.default_refresh_bg);
        }
    }

    public void isDrawSkin(boolean enable) {
        mIsDrawSkin = enable;
    }

    /**
     * 画自定义的背景
     *
     * @param canvas
     * @param height 当前view的高度
     */
    private void drawBackground(Canvas canvas, int height) {
        // The color fill goes under the skin only while the default skin is active, so a custom
        // skin alone decides the look.
        if (sSkinBg == mDefaultDrawable) {
            if (mBackgroundColor != -1) {
                ColorDrawable colorDrawable = new ColorDrawable(mBackgroundColor);
                colorDrawable.setBounds(0, 0, canvas.getWidth(), height);
                colorDrawable.draw(canvas);
            }
        }
    }

    /**
     * 画皮肤背景，皮肤有默认的，也有本地设置的
     *
     * @param canvas
     * @param height
     */
    private void drawSkin(Canvas canvas, int height) {
        // Falls back to the default lazily, so the identity checks here and in drawBackground hold
        // on the first draw.
        if (sSkinBg == null) {
            sSkinBg = mDefaultDrawable;
        }

        if (!mIsDrawSkin && sSkinBg == mDefaultDrawable) {
            return;
        }
        if (mLocalSiteDrawable != null) {
            // measureSkin writes the shared static sizes. They are copied into per-instance
            // fields, and the shared flag is cleared so the shared skin gets remeasured the next
            // time it is drawn.
            if (!mIsLocalUrlMeasured) {
                measureSkin(mLocalSiteDrawable);
                mLocalMeasuredWidth = sMeasuredWidth;
                mLocalMeasuredHeight = sMeasuredHeight;
                mIsLocalUrlMeasured = true;
                sIsSkinMeasured = false;
            }
            // Bottom-aligned: the drawable's lower edge sits at the revealed height, and any part
            // taller than that lies above the clip.
            mLocalSiteDrawable.setBounds(getLeft(), height - mLocalMeasuredHeight, getLeft() + mLocalMeasuredWidth, height);
            mLocalSiteDrawable.draw(canvas);
        } else {
            if (!sIsSkinMeasured) {
                measureSkin(sSkinBg);
                sIsSkinMeasured = true;
            }
            sSkinBg.setBounds(getLeft(), height - sMeasuredHeight, getLeft() + sMeasuredWidth, height);
            sSkinBg.draw(canvas);
        }
    }

    /**
     * 计算资源drawable的宽和高，使之贴近当前view的左右
     *
     * @param drawable
     */
    private void measureSkin(Drawable drawable) {
    	if (drawable == null) {
    		return;
    	}
        // Height is scaled by the width ratio to keep the aspect. For example, a 1080px view and a
        // 540x200 drawable give a ratio of 2 and a height of 400. If the view is not measured yet
        // (width 0), the height keeps its previous value.
        sMeasuredWidth = getMeasuredWidth();
        if (sMeasuredWidth > 0) {
            float ratio = sMeasuredWidth * 1.0f / drawable.getIntrinsicWidth();
            sMeasuredHeight = (int) (drawable.getIntrinsicHeight() * ratio);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only while the header is pulled down. The clip confines both layers to the strip
        // from the top down to the current offset.
        if (mIndicator != null && mIndicator.getCurrentPosY() > 0) {
            canvas.save();
            int height = mIndicator.getCurrentPosY();
            if (height < 0) {
                height = 0;
            }
            //画范围
            canvas.clipRect(0, 0, canvas.getWidth(), height);
            /*
             * 画自定义的背景，定义的背景为自定义的背景色
             */
            drawBackground(canvas, height);
            /*
             * 画皮肤背景
             */
            drawSkin(canvas, height);
            canvas.restore();
        }
        // The base drawing runs after the backgrounds, so its content sits on top of them.
        super.onDraw(canvas);
    }

    public void setLocalBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setLocalSiteDrawable(Drawable drawable) {
        mLocalSiteDrawable = drawable;
        // Clearing the flag makes the next drawSkin measure the new drawable.
        mIsLocalUrlMeasured = false;
    }

    /**
     * 设置皮肤
     *
     * @param skinBg
     */
    public static void setSkinBg(Drawable skinBg) {
        // Null restores the default. The measured flag is reset in every case, even for the same
        // skin, so the next draw remeasures.
        if (skinBg == null) {
            sSkinBg = mDefaultDrawable;
        } else if (!skinBg.equals(sSkinBg)) {
            sSkinBg = skinBg;
        }
        sIsSkinMeasured = false;
    }


}
