/*
 * Draws an animated glow around and across an ImageView by stacking five bitmaps in a
 * LayerDrawable and then moving and fading single layers from ValueAnimator update callbacks. All
 * five layers start fully transparent. Construction decodes the bitmaps, records their sizes in
 * mPicSize, then starts two 5420 ms animators. One repeats forever and sweeps layer 0 from right
 * to left. The other runs once, slides layers 1 to 4 along the left, top, right and bottom edges,
 * then fades layer 2 back in. onMeasure derives per-side insets from the measured size and the
 * bitmap sizes, and layout shrinks the view's frame by them.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.widget.R;

@SuppressLint("AppCompatCustomView")
public class GlitterView extends ImageView {
    private static final String TAG = "GlitterView";
    /**
     * Fractions of the measured width or height that onMeasure turns into the insets applied in
     * layout.
     */
    private static final float RIGHT_SPACE_RATIO = 0.027f;
    private static final float LEFT_SPACE_RATIO = 0.027f;
    private static final float TOP_SPACE_RATIO = 0.116f;
    private static final float BOTTOM_SPACE_RATIO = 0.118f;

    private static final float MAX_FLOAT = 1.0f;
    private static final float MIN_FLOAT = 0.0f;

    /**
     * Points on the border animator's 0..1 progress: nothing happens before step 1, the edge
     * layers slide between steps 1 and 2, and layer 2 fades in between steps 2 and 3.
     */
    private static final float STEP_1_PERCENT = 0.261f;
    private static final float STEP_2_PERCENT = 0.815f;
    private static final float STEP_3_PERCENT = 1.0f;

    private static final int S_ANIMATOR_DURATION = 5420;


    /**
     * Width and height of each decoded bitmap, in the same order as mRes and the layers; filled
     * before either animator starts, since both callbacks read it.
     */
    private int[][] mPicSize = new int[5][2];
    /**
     * onMeasure reads entry i to compute innerPadding[i].
     */
    private float[] mImageMarginRatio = new float[]{RIGHT_SPACE_RATIO,TOP_SPACE_RATIO,LEFT_SPACE_RATIO,BOTTOM_SPACE_RATIO};

    /**
     * Insets in left, top, right, bottom order, as layout subtracts them.
     */
    private int[] innerPadding = new int[4];
    /**
     * Layer order matters: index 0 is swept across the view, 1 is pinned to x=0, 2 to y=0, 3 to
     * the right edge and 4 to the bottom edge by the border callback.
     */
    private int[] mRes = new int[]{
            R.drawable.glitter_corver_light,//0
            R.drawable.glitter_left_light,//1
            R.drawable.glitter_top_light,//2
            R.drawable.glitter_right_light,//3
            R.drawable.glitter_bottom_light
    };

    private LayerDrawable mLayerDrawable;
    private ValueAnimator mGlitterAnimator;
    private ValueAnimator mBorderAnimator;

    public GlitterView(Context context) {
        super(context);
        initView(context);
    }

    public GlitterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GlitterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The drawable must be built first, because starting an animator can deliver an update that
     * reads mLayerDrawable and mPicSize.
     */
    protected void initView(Context mContext) {
        setScaleType(ScaleType.FIT_XY);
        createLayerListDrawable(mContext);
        createCoverAnimator();
        createBorderAnimator();
    }


    private void createBorderAnimator() {
        mBorderAnimator = ValueAnimator.ofFloat(MIN_FLOAT, MAX_FLOAT);
        mBorderAnimator.setDuration(S_ANIMATOR_DURATION);
        mBorderAnimator.setRepeatMode(ValueAnimator.RESTART);
        // A repeat count of 0 makes the border effect play only once per view; onAttachedToWindow
        // does not restart it.
        mBorderAnimator.setRepeatCount(0);
        mBorderAnimator.addUpdateListener(mBorderAnimatorListener);
        mBorderAnimator.start();
    }

    private void createCoverAnimator() {
        // Runs from 0 to 2 but only moves the layer while the value is at most 1, so each 5420 ms
        // cycle spends its second half idle, leaving layer 0 just past the left edge.
        mGlitterAnimator = ValueAnimator.ofFloat(MIN_FLOAT, 2.0f);
        mGlitterAnimator.setDuration(S_ANIMATOR_DURATION);
        mGlitterAnimator.setRepeatMode(ValueAnimator.RESTART);
        mGlitterAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mGlitterAnimator.addUpdateListener(mCoverAnimatorListener);
        mGlitterAnimator.start();
    }

    private void createLayerListDrawable(Context mContext) {
        Drawable[] mDrawables = new Drawable[5];
        Resources res = mContext.getResources();
        for (int i = 0; i < 5; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, mRes[i]);
            mDrawables[i] = new BitmapDrawable(mContext.getResources(), bitmap);
            // Every layer starts invisible until an animator sets its alpha.
            mDrawables[i].setAlpha(0);
            mPicSize[i] = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        }
        mLayerDrawable = new LayerDrawable(mDrawables);
        this.setImageDrawable(mLayerDrawable);
    }

    private ValueAnimator.AnimatorUpdateListener mCoverAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            Float cp = (Float) animation.getAnimatedValue();
            if(cp<= MAX_FLOAT){
                BitmapDrawable drawable = (BitmapDrawable) mLayerDrawable.getDrawable(0);
                Rect oldBounds = mLayerDrawable.getBounds();
                // Temporarily holds the frame height minus layer 2's height, used as the sweep
                // layer's height.
                int top = oldBounds.bottom - oldBounds.top - mPicSize[2][1];
                int Mwidth = oldBounds.right - oldBounds.left;
                // Scales layer 0's width to that height, keeping the bitmap's aspect ratio.
                int width = (int) (top * ((float) mPicSize[0][0] / mPicSize[0][1]));

                // At cp=0 the layer starts at x=Mwidth, just off the right side, and at cp=1 it
                // ends at x=-width, just off the left.
                int left = (int) (Mwidth - (Mwidth + width) * cp);
                int right = left + width;
                // Centers the strip vertically inside a band inset by half of layer 2's height at
                // the top.
                top = mPicSize[2][1] / 2;
                int bottom = top + (oldBounds.bottom - oldBounds.top - mPicSize[2][1]);
                Rect rect = new Rect(left, top, right, bottom);
                // Alpha peaks at mid-sweep and is clamped to 25..153: cp=0.5 gives 255, clamped to
                // 153; cp=0.1 gives 51; cp=0 gives 0, raised to 25.
                int alpha = Math.min(Math.max(25, (int) (255 * (1 - Math.abs(cp - (MAX_FLOAT / 2)) * 2))), 153);

                updateDrawableAnimation(drawable, rect, alpha);

            }
        }
    };

    /**
     * Does nothing for a null layer. Otherwise it applies the alpha and the new bounds to that one
     * layer and asks it to redraw.
     */
    private void updateDrawableAnimation(Drawable d, Rect left, int alpha) {
        if (d == null) {
            return;
        }
        d.setAlpha(alpha);
        d.mutate();
        d.setBounds(left);
        d.invalidateSelf();
    }


    private ValueAnimator.AnimatorUpdateListener mBorderAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float cp = (Float) animation.getAnimatedValue();
            if (cp < STEP_1_PERCENT) {
                return;
            } else if (cp <= STEP_2_PERCENT) {
                // Rescales progress to 0..1 within the slide window; cp=0.538 gives percent of
                // about 0.5.
                float percent = (cp - STEP_1_PERCENT) / (STEP_2_PERCENT - STEP_1_PERCENT);
//外围边框
                Rect oldBounds = mLayerDrawable.getBounds();
                int Left = oldBounds.right - oldBounds.left;
                int top = oldBounds.bottom - oldBounds.top;
                // Triangle fade shared by all four edge layers: 0 at both ends of the window and
                // 255 at percent 0.5.
                int alpha = (int) (255 * (1 - Math.abs((percent - MAX_FLOAT / 2)) * 2));

                BitmapDrawable drawable04 = (BitmapDrawable) mLayerDrawable.getDrawable(1);
                int alpha04 = alpha;
                int width04 = mPicSize[1][0];
                int height04 = mPicSize[1][1];
                // The left layer climbs from the bottom (percent 0) to the top (percent 1).
                int Top04 = (int) ((top - height04) * (1 - percent));
                Rect bounds04 = new Rect(0, Top04, 0 + width04, Top04 + height04);
                updateDrawableAnimation(drawable04, bounds04, alpha04);

                BitmapDrawable drawable02 = (BitmapDrawable) mLayerDrawable.getDrawable(2);
                int alpha02 = alpha;
                int width02 = mPicSize[2][0];
                int height02 = mPicSize[2][1];
                // The top layer moves from the right end at percent 0 to halfway along the top at
                // percent 1.
                int left02 = (int) ((Left - width02) * (1 - percent / 2));
                Rect bounds02 = new Rect(left02, 0, left02 + width02, 0 + height02);
                updateDrawableAnimation(drawable02, bounds02, alpha02);

                BitmapDrawable drawable03 = (BitmapDrawable) mLayerDrawable.getDrawable(3);
                int alpha03 = alpha;
                int width03 = mPicSize[3][0];
                int height03 = mPicSize[3][1];
                int left03 = Left - width03;
                // The right layer descends from y=0 to the bottom.
                int top03 = (int) ((top - height03) * percent);
                Rect bounds03 = new Rect(left03, top03, left03 + width03, top03 + height03);
                updateDrawableAnimation(drawable03, bounds03, alpha03);

                BitmapDrawable drawable05 = (BitmapDrawable) mLayerDrawable.getDrawable(4);
                int alpha05 = alpha;
                int width05 = mPicSize[4][0];
                int height05 = mPicSize[4][1];
                // The bottom layer's center travels from a quarter to three quarters of the width.
                int left05 = (int) ((0.5f + percent) * Left / 2.0f - width05 / 2);
                int top05 = top - height05;
                Rect bounds05 = new Rect(left05, top05, left05 + width05, top05 + height05);
                updateDrawableAnimation(drawable05, bounds05, alpha05);

            } else {
                // After the slide, layer 2 fades back in linearly; cp=0.9075 gives alpha of about
                // 127 and cp=1 gives 255.
                int alpha02 = (int) (((cp - STEP_2_PERCENT) / (STEP_3_PERCENT - STEP_2_PERCENT)) * 255);
                BitmapDrawable drawable02 = (BitmapDrawable) mLayerDrawable.getDrawable(2);
                drawable02.setAlpha(alpha02);
            }
        }
    };

    /**
     * Cancels both animators and drops the references, so a later attach does not restart the
     * sweep.
     */
    public void cancelAnimator() {
        if (mGlitterAnimator != null) {
            mGlitterAnimator.cancel();
        }
        if (mBorderAnimator != null) {
            mBorderAnimator.cancel();
        }
        mBorderAnimator = null;
        mGlitterAnimator = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the sweep after a detach, which cancels it but keeps the reference.
        if (mGlitterAnimator != null && !mGlitterAnimator.isStarted()) {
            mGlitterAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGlitterAnimator != null) {
            mGlitterAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }



    @Override
    public void layout(int l, int t, int r, int b) {
        DebugLog.d(TAG,"l="+l + "t="+t+"r="+r+"b="+b);
        DebugLog.d(TAG,"l="+innerPadding[0] + "t="+innerPadding[1]+"r="+innerPadding[2]+"b="+innerPadding[3]);
        // Shrinks the frame handed to the parent class by the insets from the last onMeasure;
        // negative insets widen it instead.
        super.layout(l + innerPadding[0], t + innerPadding[1], r - innerPadding[2], b - innerPadding[3]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mw = this.getMeasuredWidth();
        int mh = this.getMeasuredHeight();
        DebugLog.d(TAG,"mw="+mw + "mh="+mh);

        // Each inset is the size ratio minus half of the matching edge bitmap's thickness; for
        // example mh=500 with a 40 px layer 2 height gives 58 - 20 = 38.
        innerPadding[0] =  (int) (mw * mImageMarginRatio[0])- mPicSize[1][0]/2;
        innerPadding[1] =  (int) (mh * mImageMarginRatio[1])- mPicSize[2][1]/2;
        innerPadding[2] =  (int) (mw * mImageMarginRatio[2])-mPicSize[3][0]/2;
        innerPadding[3] =  (int) (mh * mImageMarginRatio[3])-mPicSize[4][1]/2;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.FIT_XY);
    }
}
