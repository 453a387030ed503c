/*
 * Draws a guide image next to an anchor view as an overlay, and can dim everything else with a
 * mask that leaves an oval hole over the anchor. Callers bind an anchor, supply the guide as a
 * bitmap or as a layout rendered into a bitmap, then call show(), which adds the view to the
 * activity's decor view and can schedule an automatic hide. onDraw lazily computes the anchor
 * rectangle and the guide placement through initRects. onTouchEvent forwards releases on the
 * anchor area to the click listener and then hides. The guide setters clear the cached guide
 * rectangle so it is rebuilt on the next draw, while the anchor rectangle is built only once.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * A floating guide drawn over an anchor view, optionally with a mask that leaves the anchor area clear.
 */
public class FloatGuideView extends View {

    /**
     * Draw a mask area
     */
    private boolean mMaskEnable = false;

    /**
     * Enlarges the anchor area by 20% of its size on each side.
     */
    private boolean mBigger;

    /**
     * anchor position relative to the view
     */
    private RectF mSrcViewRectF;

    /**
     * Anchor point and guide graphics spacing
     */
    private int mMargin;

    /**
     * Guide graph background position
     */
    private RectF mGuideViewRectF;
    /**
     * Decor view that show() attached this view to; hide() removes the view through it.
     */
    private FrameLayout mParent;
    private Bitmap       mGuideBitmap;
    private int          mDuration;
    /**
     * Read on every masked draw, so a new color from setMaskColor appears on the next redraw.
     */
    private int          mMaskColor        = 0x66000000;
    private boolean      mAboveAnchorView;
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending auto-hide before it is
     * reposted or when the view is hidden.
     */
    private Runnable     mDismiss          = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private View         mAnchorView;
    private Paint        mPaint;
    private Xfermode     mXfermode;
    private OnClickListener mClickListener;

    public FloatGuideView(Context context) {
        super(context);
        init();
    }

    public FloatGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Default gap of 5dp, converted to pixels for the current density.
        mMargin = DensityUtils.dipToPx(getContext(), 5.0f);
        // CLEAR erases the destination pixels under whatever shape is drawn, which is how the mask
        // gets its hole over the anchor.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Computes the anchor area and the guide bitmap area, relative to this view.
     */
    private void initRects() {
        // Built only on the first draw and then kept; bindAnchorView does not clear it, so later
        // anchor moves are not picked up.
        if (mSrcViewRectF == null) {
            mSrcViewRectF = new RectF();
            int[] location = new int[2];
            mAnchorView.getLocationOnScreen(location);
            int srcViewLeft = location[0];
            int srcViewRight = srcViewLeft + mAnchorView.getWidth();
            int srcViewTop = location[1];
            int srcViewBottom = srcViewTop + mAnchorView.getHeight();
            // Only this view's vertical screen offset is subtracted, so top and bottom become
            // relative to this view while left and right stay in screen coordinates.
            this.getLocationOnScreen(location);
            mSrcViewRectF.left = srcViewLeft;
            mSrcViewRectF.right = srcViewRight;
            mSrcViewRectF.top = srcViewTop - location[1];
            mSrcViewRectF.bottom = srcViewBottom - location[1];
            if (mBigger) {
                // Example: a 100x50 anchor gets 20px added on the left and right and 10px on the
                // top and bottom, giving a 140x70 area.
                float padding_width = mSrcViewRectF.width() * .2f;
                float padding_height = mSrcViewRectF.height() * .2f;
                mSrcViewRectF.left -= padding_width;
                mSrcViewRectF.right += padding_width;
                mSrcViewRectF.top -= padding_height;
                mSrcViewRectF.bottom += padding_height;
            }
        }
        // Rebuilt only while null; setGuideDrawable and setGuideView clear it so a new bitmap gets
        // a fresh position.
        if (mGuideViewRectF == null && mGuideBitmap != null) {
            int guide_width = mGuideBitmap.getWidth();
            int guide_height = mGuideBitmap.getHeight();
            // Centres the guide on the anchor, then clamps it to the view. Example: anchor centre
            // 50 and guide width 200 give left -50, so it is pushed to 0..200.
            int anchor_center_x = (int) mSrcViewRectF.centerX();
            mGuideViewRectF = new RectF();
            mGuideViewRectF.left = anchor_center_x - guide_width / 2.f;
            mGuideViewRectF.right = anchor_center_x + guide_width / 2.f;
            if (mGuideViewRectF.left < 0) {
                mGuideViewRectF.left = 0;
                mGuideViewRectF.right = guide_width;
            } else if (mGuideViewRectF.right > getWidth()) {
                mGuideViewRectF.left = getWidth() - guide_width;
                mGuideViewRectF.right = getWidth();
            }
            // Example above the anchor: anchor top 300, margin 15 and guide height 80 give a guide
            // spanning 205 to 285.
            if (mAboveAnchorView) {
                mGuideViewRectF.bottom = mSrcViewRectF.top - mMargin;
                mGuideViewRectF.top = mGuideViewRectF.bottom - guide_height;
            } else {
                mGuideViewRectF.top = mSrcViewRectF.bottom + mMargin;
                mGuideViewRectF.bottom = mGuideViewRectF.top + guide_height;
            }
        }
    }

    /**
     * Measures with AT_MOST limits, so the inflated content wraps but never exceeds the given
     * size, then lays the view out at its measured size.
     */
    private void layoutView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int measuredheight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredheight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Uses the view's current laid-out size, so layoutView must run first; Bitmap.createBitmap
     * throws if either size is zero.
     */
    private Bitmap loadBitmapFromView(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.layout(0, 0, width, height);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * nearTop places the guide above the anchor when true and below it when false.
     */
    public void setGuideDrawable(Bitmap bitmap, boolean nearTop) {
        mAboveAnchorView = nearTop;
        mGuideBitmap = bitmap;
        mGuideViewRectF = null;
        invalidate();
    }

    /**
     * @param layoutId layout style
     * @param nearTop  Above the anchor: true; below the anchor point: false
     */
    public void setGuideView(@LayoutRes int layoutId, boolean nearTop) {
        mAboveAnchorView = nearTop;
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = ScreenUtils.getScreenHeight(getContext());
        // Inflated without a parent, so the root's layout params are ignored and layoutView's
        // AT_MOST limits decide its size.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        layoutView(view, width, height);
        mGuideBitmap = loadBitmapFromView(view);
        mGuideViewRectF = null;
        invalidate();
    }

    /**
     * @param maskEnable whether to draw the mask, default: false
     */
    public void setMaskEnable(boolean maskEnable) {
        this.mMaskEnable = maskEnable;
        invalidate();
    }

    /**
     * @param millis will be hidden automatically after the specified time
     */
    public void setDuration(int millis) {
        // Read only inside show(), so it must be set before show; zero or a negative value means
        // no automatic hide.
        mDuration = millis;
    }

    /**
     * @param pixel the distance between the background and anchor of the alignment point
     */
    public void setMargin(int pixel) {
        mMargin = pixel;
        invalidate();
    }

    /**
     * @param color mask color, default:@0x66000000
     */
    public void setMaskColor(int color) {
        mMaskColor = color;
    }

    public void setAnchorViewListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Must be called before the view is drawn; onDraw draws nothing without an anchor, and
     * initRects reads the anchor's location and size.
     */
    public void bindAnchorView(View anchor) {
        mAnchorView = anchor;
        invalidate();
    }

    public void show() {
        // The view attaches itself only when its context is an Activity; otherwise the caller has
        // to add it. The parent check keeps repeated calls from adding it twice.
        if (getContext() instanceof Activity) {
            mParent = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
            if (getParent() == null) {
                mParent.addView(this);
            }
        }
        if (mDuration > 0) {
            // Removing the pending callback first makes each show restart the timer instead of
            // queuing a second hide.
            this.removeCallbacks(mDismiss);
            this.postDelayed(mDismiss, mDuration);
        }
    }

    public void hide() {
        this.removeCallbacks(mDismiss);
        if (mParent != null) {
            mParent.removeView(this);
        } else if (this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnchorView == null) {
            return;
        }
        if (mMaskEnable) {
            int width = getWidth();
            int height = getHeight();
            // The offscreen layer makes the CLEAR oval erase only mask pixels to transparent, so
            // the anchor shows through from the window beneath.
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            mPaint.setColor(mMaskColor);
            canvas.drawRect(0, 0, width, height, mPaint);
            // The guide is drawn before the oval is cleared, so any guide pixels that overlap the
            // anchor area are erased as well.
            initRects();
            if (mGuideBitmap != null && mGuideViewRectF != null) {
                canvas.drawBitmap(mGuideBitmap, null, mGuideViewRectF, null);
            }
            if (mSrcViewRectF != null) {
                mPaint.setXfermode(mXfermode);
                canvas.drawOval(mSrcViewRectF, mPaint);
            }
            // mPaint is shared between draws, so the mode is reset; otherwise the next mask
            // rectangle would erase instead of fill.
            mPaint.setXfermode(null);
            canvas.restore();
        } else {
            // Without a mask only the guide is drawn and the anchor stays fully visible under it.
            initRects();
            if (mGuideBitmap != null && mGuideViewRectF != null) {
                canvas.drawBitmap(mGuideBitmap, null, mGuideViewRectF, null);
            }
        }
    }

    /**
     * @see View#performClick()
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking allows all area events to hide themselves after interception
        if (mMaskEnable) {
            // With the mask every event is consumed, and a release anywhere hides the view; the
            // listener runs only for releases inside the anchor area. Before the first draw the
            // rectangle is null, so events are swallowed without hiding.
            if (event.getAction() == MotionEvent.ACTION_UP && mSrcViewRectF != null) {
                if (mSrcViewRectF.contains(event.getX(), event.getY()) && mClickListener != null) {
                    mClickListener.onClick(mAnchorView);
                }
                hide();
            }
            return true;
        } else {
            // Without the mask only events inside the anchor area are consumed; the others return
            // false and reach the views below.
            if (mSrcViewRectF != null && mSrcViewRectF.contains(event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mClickListener != null) {
                        mClickListener.onClick(mAnchorView);
                    }
                    hide();
                }
                return true;
            }
        }
        return false;
    }

}
