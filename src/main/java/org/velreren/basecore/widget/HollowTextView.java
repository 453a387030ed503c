/*
 * Draws its text as transparent cut-outs in its own background instead of painting the glyphs. On
 * the first draw with a size, the background drawable is rendered into a bitmap and removed from
 * the view. Each draw then paints that bitmap into an offscreen layer and erases the text shape
 * from it with CLEAR. Text is placed by hand from the gravity and font metrics as one unwrapped
 * line, because super.onDraw is never called.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class HollowTextView extends AppCompatTextView {

    private Paint        mPaint;
    private Bitmap       backgroundBitmap;
    private Paint.FontMetrics mFontMetrics;
    private RectF        mViewRectF;
    private Xfermode     mXfermode;

    public HollowTextView(Context context) {
        super(context);
        init();
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            // Uses the TextView's own paint so its size and typeface apply; the erase mode is set
            // on it only for the text draw.
            mPaint = getPaint();
        }
        if (mFontMetrics == null) {
            mFontMetrics = new Paint.FontMetrics();
        }
        mPaint.getFontMetrics(mFontMetrics);
        int width = getWidth();
        int height = getHeight();
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        if (mViewRectF == null) {
            mViewRectF = new RectF(0, 0, width, height);
        }
        mViewRectF.set(0, 0, width, height);
        // The bitmap is made once, and the background is then set to null so View does not paint
        // it again underneath and fill the holes. A later size change reuses the first bitmap,
        // stretched to the new bounds. Opaque drawables use RGB_565 and others ARGB_8888 to keep
        // alpha.
        if (backgroundBitmap == null && getBackground() != null && width > 0 && height > 0) {
            Drawable drawable = getBackground();
            backgroundBitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(backgroundBitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(bitmapCanvas);
            setBackground(null);
        }
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, mViewRectF, mPaint);
        }
        int y = 0;
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                // Example: height 100, top -30 and bottom 8 give a 38px line span, so the baseline
                // is (100-38)/2+30 = 61.
                y = (int) ((getHeight() - (mFontMetrics.bottom - mFontMetrics.top)) / 2 - mFontMetrics.top);
                break;
            case Gravity.BOTTOM:
                // The baseline is placed on the bottom edge, so descenders fall outside the view.
                y = getHeight();
                break;
            default:
                // Top and any other vertical gravity put the baseline at the ascent, so the
                // tallest glyph touches the top edge.
                y = (int) -mFontMetrics.top;
                break;
        }
        String text = getText().toString();
        int textWidth = (int) mPaint.measureText(text);
        int x = 0;
        int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Gravities other than centre and right, such as left or start, leave x at 0.
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                x = (getWidth() - textWidth) / 2;
                break;
            case Gravity.RIGHT:
                x = getWidth() - textWidth;
                break;
        }
        mPaint.setXfermode(mXfermode);
        canvas.drawText(text, x, y, mPaint);
        mPaint.setXfermode(null);
        // Compositing the layer puts transparent text holes through the background, showing
        // whatever lies behind the view.
        canvas.restore();
    }

}
