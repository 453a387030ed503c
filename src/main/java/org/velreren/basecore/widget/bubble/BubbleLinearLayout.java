/*
 * onDraw builds the body and the arrow as one Path and fills it with a single paint.
 * setArrowOrientation chooses the arrow's side, and arrowCenter places it along that side from
 * style, gravity and offset. updatePadding runs on construction and on each orientation change,
 * because it is what keeps the children off the arrow strip.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a speech bubble: a rounded body with a triangular arrow on one side.
 * Orientation: 0 arrow on top, 1 on the left, 2 on the right, 3 at the bottom. Style: 0 arrow near
 * the start, 1 in the middle, 2 near the end; setArrowPosition moves it from that edge by an
 * offset. Room for the arrow is kept as padding on its side.
 */
public class BubbleLinearLayout extends LinearLayout {
    /**
     * These values are stored in mArrowOrientation; updatePadding and onDraw switch on them, and
     * any other value falls to the bottom case.
     */
    public static final int ORIENTATION_TOP = 0;
    public static final int ORIENTATION_LEFT = 1;
    public static final int ORIENTATION_RIGHT = 2;
    public static final int ORIENTATION_BOTTOM = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mBody = new RectF();
    private int mArrowOrientation = ORIENTATION_TOP;
    /**
     * Read only when mArrowGravity is CENTER: 0 moves the arrow to the start of its side, 2 to the
     * end.
     */
    private int mArrowStyle = 1;
    private int mArrowGravity = Gravity.CENTER;
    private float mArrowOffset = 0f;
    private final int mArrowWidth;
    private final int mArrowHeight;
    private final float mRadius;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Sizes are fixed in pixels here; at density 2 the arrow is 24 px wide and 12 px high, and the
     * corner radius is 8 px.
     */
    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mArrowWidth = Math.round(12 * density);
        mArrowHeight = Math.round(6 * density);
        mRadius = 4 * density;
        mPaint.setColor(0xFF435570);
        mPaint.setStyle(Paint.Style.FILL);
        // Without this, a LinearLayout with no background skips onDraw and the bubble would not
        // appear.
        setWillNotDraw(false);
        // Replaces all four paddings; with the default top arrow that gives top = mArrowHeight and
        // 0 on the other sides.
        updatePadding();
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public int getPaintColor() {
        return mPaint.getColor();
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public int getArrowOrientation() {
        return mArrowOrientation;
    }

    public void setArrowOrientation(int orientation) {
        // Values outside 0 to 3 are ignored and the stored orientation stays.
        if (orientation < ORIENTATION_TOP || orientation > ORIENTATION_BOTTOM) {
            return;
        }
        mArrowOrientation = orientation;
        updatePadding();
        invalidate();
    }

    public void setArrowStyle(int style) {
        mArrowStyle = style;
        invalidate();
    }

    /**
     * Changes only where the arrow sits, not the padding, so a redraw is enough.
     */
    public void setArrowPosition(int gravity, float offset) {
        mArrowGravity = gravity;
        mArrowOffset = offset;
        invalidate();
    }

    private void updatePadding() {
        int l = 0, t = 0, r = 0, b = 0;
        switch (mArrowOrientation) {
            case ORIENTATION_TOP: t = mArrowHeight; break;
            case ORIENTATION_LEFT: l = mArrowHeight; break;
            case ORIENTATION_RIGHT: r = mArrowHeight; break;
            default: b = mArrowHeight; break;
        }
        setPadding(l, t, r, b);
    }

    /** The arrow's centre along its side, from the side's start. */
    private float arrowCenter(float length) {
        float half = mArrowWidth / 2f;
        // margin keeps the arrow's base off the rounded corner: at density 2 that is 8 + 12 = 20
        // px from either end.
        float margin = mRadius + half;
        if (mArrowGravity == Gravity.START || mArrowGravity == Gravity.LEFT || mArrowGravity == Gravity.TOP
                || (mArrowGravity == Gravity.CENTER && mArrowStyle == 0)) {
            // Worked example: length 200 and offset 10 give min(180, 30) = 30; a very large offset
            // stops at 180, the last centre clear of the far corner.
            return Math.min(length - margin, margin + mArrowOffset);
        }
        if (mArrowGravity == Gravity.END || mArrowGravity == Gravity.RIGHT || mArrowGravity == Gravity.BOTTOM
                || (mArrowGravity == Gravity.CENTER && mArrowStyle == 2)) {
            // Counted from the far end: length 200 and offset 10 give max(20, 170) = 170.
            return Math.max(margin, length - margin - mArrowOffset);
        }
        // Any other gravity, or CENTER with style 1, centres the arrow and shifts it by the
        // offset: 200 with offset 10 gives 110.
        return length / 2f + mArrowOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The body starts as the whole view and is cut back by mArrowHeight on the arrow side, the
        // same strip updatePadding reserves.
        mBody.set(0, 0, w, h);
        mPath.reset();
        float half = mArrowWidth / 2f;
        switch (mArrowOrientation) {
            case ORIENTATION_TOP: {
                mBody.top = mArrowHeight;
                float c = arrowCenter(w);
                // The triangle's base lies on the body's top edge and its tip on the view's edge;
                // at density 2 with centre 110 the points are (98,12), (110,0) and (122,12).
                mPath.moveTo(c - half, mArrowHeight);
                mPath.lineTo(c, 0);
                mPath.lineTo(c + half, mArrowHeight);
                break;
            }
            case ORIENTATION_LEFT: {
                mBody.left = mArrowHeight;
                float c = arrowCenter(h);
                mPath.moveTo(mArrowHeight, c - half);
                mPath.lineTo(0, c);
                mPath.lineTo(mArrowHeight, c + half);
                break;
            }
            case ORIENTATION_RIGHT: {
                mBody.right = w - mArrowHeight;
                float c = arrowCenter(h);
                mPath.moveTo(w - mArrowHeight, c - half);
                mPath.lineTo(w, c);
                mPath.lineTo(w - mArrowHeight, c + half);
                break;
            }
            default: {
                mBody.bottom = h - mArrowHeight;
                float c = arrowCenter(w);
                mPath.moveTo(c - half, h - mArrowHeight);
                mPath.lineTo(c, h);
                mPath.lineTo(c + half, h - mArrowHeight);
                break;
            }
        }
        mPath.close();
        // The rounded body goes into the same path as the closed triangle, so one drawPath fills
        // both in one colour.
        mPath.addRoundRect(mBody, mRadius, mRadius, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
        // Children are drawn after onDraw by the view's dispatch step, so they lie over the
        // bubble.
        super.onDraw(canvas);
    }
}
