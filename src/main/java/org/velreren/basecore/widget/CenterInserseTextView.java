/*
 * Draws the inverse text centred in the view while the progress is strictly between 0 and 100,
 * splitting the text colour at the progress position with a hard-edged gradient. It keeps its own
 * TextPaint, created in init and kept in step with the view's text size and typeface by the setter
 * overrides. At 0, 100 or outside that range, the parent's drawing is used.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 文字居中绘制的InverseTextView，进度经过文字区域时以渐变分界显示左右两种颜色。
 */
public class CenterInserseTextView extends InverseTextView {

    private Paint mTextPaint;

    public CenterInserseTextView(Context context) {
        super(context);
    }

    public CenterInserseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterInserseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterInserseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTypeface(getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress > 0 && mProgress < 100) {
            drawTextOverlap(canvas);
            return;
        }
        super.onDraw(canvas);
    }

    private void drawTextOverlap(Canvas canvas) {
        String text = getText().toString();
        int width = getMeasuredWidth();
        int height = getHeight();
        float x;
        // Baseline that centres the glyphs vertically: ascent is negative, so subtracting the mean
        // of descent and ascent moves the baseline below the middle by half the glyph height.
        float y = height / 2f -
                (mTextPaint.descent() / 2 + mTextPaint.ascent() / 2);
        float textWidth = mTextPaint.measureText(text);
        float progressX = mProgress * width / 100f;
        //进度位置相对文字左边缘的偏移
        float gradientArea = (textWidth / 2 - width / 2f) + progressX;
        // Example: width 200, text 80 wide and progress 50 give progressX 100, text spanning 60 to
        // 140, offset 40 and fraction 0.5, so the colour changes at x 100.
        float fraction = gradientArea / textWidth;
        float mostLeft = (width - textWidth) / 2;
        float mostRight = (width + textWidth) / 2;

        // While progress has not reached the text's left edge, all of the text takes the right
        // colour; once it passes the right edge, all of it takes the left colour.
        if (progressX <= width / 2f - textWidth / 2) {
            mTextPaint.setShader(null);
            mTextPaint.setColor(mRightColor);
        } else if (progressX >= width / 2f + textWidth / 2) {
            mTextPaint.setShader(null);
            mTextPaint.setColor(mLeftColor);
        } else {
            // Two stops at the same position make a sharp edge instead of a blend, and CLAMP
            // extends each colour to its side.
            Shader shader = new LinearGradient(mostLeft, 0,
                    mostRight, 0,
                    new int[]{mLeftColor, mRightColor},
                    new float[]{fraction, fraction}, Shader.TileMode.CLAMP);
            mTextPaint.setColor(mRightColor);
            mTextPaint.setShader(shader);
        }

        x = (width - textWidth) / 2;
        canvas.drawText(text, x, y, mTextPaint);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // mTextPaint is created in init, so a setter that runs before init finds it null and skips
        // the update.
        if (mTextPaint != null) {
            mTextPaint.setTextSize(getTextSize());
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mTextPaint != null) {
            mTextPaint.setTextSize(getTextSize());
        }
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
        if (mTextPaint != null) {
            mTextPaint.setTypeface(tf);
        }
    }
}
