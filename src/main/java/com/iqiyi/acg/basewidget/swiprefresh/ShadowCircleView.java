/*
 * Draws a filled circle background with a soft shadow. On Lollipop and later the circle is a plain
 * oval and the shadow comes from view elevation. On older versions the ShadowOvalShape inner class
 * paints a radial-gradient ring plus a paint shadow layer, and the view grows its measured size
 * and padding by shadowRadius on each side to make room. The shared shadowRadius field ties the
 * constructor, onMeasure and the inner shape's drawing together. Animation start and end callbacks
 * from View are passed on to an optional listener.
 */
package com.iqiyi.acg.basewidget.swiprefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Create a circle with a shadow using {@link ShapeDrawable} and {@link Paint}.
 */

class ShadowCircleView extends ImageView {
    private Animation.AnimationListener animationListener;
    int shadowRadius;

    ShadowCircleView(Context context, int color) {
        super(context);

        // Sizes scale with density: at density 3.0 the y offset is (int) 5.25 = 5 px, shadowRadius
        // is (int) 10.5 = 10 px and elevation is 12 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        final int shadowYOffset = (int) (density * 1.75f);
        final int shadowXOffset = (int) (density * 0f);
        shadowRadius = (int) (density * 3.5f);

        ShapeDrawable circle;
        if (usesElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, density * 4f);
        } else {
            OvalShape ovalShape = new ShadowOvalShape(shadowRadius);
            circle = new ShapeDrawable(ovalShape);
            // Paint shadow layers on shapes are rendered only in software, so the view is given a
            // software layer using the circle's paint.
            ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset,
                    shadowYOffset, 0x1E000000);
            final int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean usesElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!usesElevation()) {
            // Adds room for the shadow on both sides, so a 40 x 40 measurement with shadowRadius
            // 10 becomes 60 x 60; with elevation the size is left as measured.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors the existing circle rather than replacing the background, so the oval shape and
        // its shadow stay; a background that is not a ShapeDrawable is left unchanged.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /* <code>Oval</code> shape with shadow on its external boundaries */
    private class ShadowOvalShape extends OvalShape {
        private RadialGradient gradient;
        private Paint paint = new Paint();

        ShadowOvalShape(int shadowRadius) {
            // Writes the enclosing view's field with the same value the constructor passed, so
            // measuring, padding and drawing all use one radius.
            ShadowCircleView.this.shadowRadius = shadowRadius;
            updateGradient((int) rect().width());
        }

        private void updateGradient(int width) {
            // The gradient is centered at half the shape width and fades from translucent black to
            // transparent over shadowRadius pixels; CLAMP keeps the transparent end color beyond
            // that radius.
            gradient = new RadialGradient(width / 2, width / 2,
                    shadowRadius, new int[]{0x3D000000, 0x00000000},
                    null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = ShadowCircleView.this.getWidth();
            final int viewHeight = ShadowCircleView.this.getHeight();
            // The outer circle spans the full view width with the gradient paint; the second
            // circle, shadowRadius smaller, uses the drawable's own colored paint with its shadow
            // layer, so the first draw stays uncovered only in a band of shadowRadius width, e.g.
            // radius 20 to 30 for a 60 px view with radius 10.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2), this.paint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2) - shadowRadius, paint);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            // Rebuilds the gradient whenever the drawable bounds change, since its center depends
            // on the width.
            updateGradient((int) width);
        }
    }
}
