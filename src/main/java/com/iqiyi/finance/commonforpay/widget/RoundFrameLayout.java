/*
 * A frame layout that clips itself and its children to a rectangle with rounded top corners and
 * square bottom corners. The clip path is built again on every size change and applied in draw
 * before super.draw, so the background, content and children all fall inside it.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.finance.commonforpay.R;

public class RoundFrameLayout extends FrameLayout {

    /**
     * Reused for each path rebuild, so onSizeChanged allocates no new rect.
     */
    private RectF cornerRect = new RectF();
    private float[] cornerRadii;
    private Path clipPath;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without this, a ViewGroup with no background can skip draw and only dispatch to its
        // children, so the clip would not be applied.
        setWillNotDraw(false);
        clipPath = new Path();

        // The top-left and top-right radii take the resource value. The bottom corners are zero.
        cornerRadii = buildCornerRadii(
                getResources().getDimensionPixelOffset(R.dimen.f_dimen_fragment_container_radius));
    }

    private float[] buildCornerRadii(int radius) {
        /*
         * NOTE: {float[]{a, b, c, d, e, f, g, h}}, [a, b] 沿x、y轴平移量的左上角半径,
         * [c, d] 右上角,[e, f] 右下角, [g, h] 左下角
         */
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    /**
     * Covers the whole view in local coordinates, from (0,0) to (w,h).
     */
    private void updateCornerRect(int w, int h) {
        cornerRect.left = 0;
        cornerRect.top = 0;
        cornerRect.right = w;
        cornerRect.bottom = h;

        // The reset stops the old rectangle from piling up with the new one in the same path.
        clipPath.reset();
        clipPath.addRoundRect(cornerRect, cornerRadii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw bounds the background as well as the children.
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCornerRect(w, h);
    }
}
