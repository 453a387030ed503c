/*
 * Draws a download-style button whose fill and label follow an integer state code and a progress
 * value. readAttributes reads colors and corner radius from the DownloadButtonView styleable,
 * initView builds two paints and starts in state -2, and onDraw paints the rounded background and
 * then the centered label. setState and setProgress change the fields, refresh the label through
 * updateText and invalidate. Text given to TextView's setText is discarded, since the label lives
 * in currentText.
 */
package com.iqiyi.webcontainer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.qywebcontainer.R;

public class  WebDownloadButtonView extends AppCompatTextView {

    /**
     * Track color under the progress fill in states -1, 0, 1 and 3.
     */
    private int backgroundColor;
    /**
     * Fills the whole button in states -2, 2 and 6, and the progress portion in states -1, 0, 1
     * and 3.
     */
    private int backgroundCoverColor;
    /**
     * Label color outside states 2 and 6; textCoverColor is used in those two.
     */
    private int textColor ;
    private int textCoverColor ;
    private int buttonRadius ;
    /**
     * updateText, drawBackground and drawText each handle -2, -1, 0, 1, 2, 3 and 6. Any other code
     * keeps the old label and draws neither background nor label.
     */
    private int state;

    private Paint backgroundPaint;
    private Paint textPaint;
    private CharSequence currentText;
    private String url;
    private String apkName;
    private int progress;
    private int maxProgress = 100;
    private int minProgress = 0;

    public WebDownloadButtonView(Context context) {
        this(context,null);
    }

    public WebDownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WebDownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            backgroundColor = a.getColor(R.styleable.DownloadButtonView_dbv_background_color, Color.parseColor("#F5F5F5"));
            backgroundCoverColor = a.getColor(R.styleable.DownloadButtonView_dbv_background_cover_color, Color.parseColor("#23D41E"));
            textCoverColor = a.getColor(R.styleable.DownloadButtonView_dbv_text_cover_color, Color.parseColor("#FFFFFF"));
            buttonRadius = a.getDimensionPixelSize(R.styleable.DownloadButtonView_dbv_radius, 0);

        } finally {
            a.recycle();
        }
    }

    private void initView() {

        maxProgress = 100;
        minProgress = 0;
        progress = 0;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        // Drawing goes through a software layer, and the SRC_ATOP fill in drawBackground
        // composites against the track already drawn in that layer.
        setLayerType(LAYER_TYPE_SOFTWARE,textPaint);

        // With state -2, updateText picks the start string and drawBackground covers the whole
        // button with backgroundCoverColor.
        state = -2 ;
        // Taken once from the TextView's current default color; setTextColor keeps it updated
        // afterwards.
        textColor = getTextColors().getDefaultColor();
        updateText(state);

        invalidate();
    }

    /**
     * The parameter shadows the field, so setState can fetch the new label before storing the
     * code. State 1 shows the current progress, e.g. 42 gives "42%". Unlisted codes leave
     * currentText unchanged.
     */
    private void updateText(int state) {
        switch (state) {
            case -1:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_restart));
                break;
            case -2:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_start));
                break;
            case 0:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_continue));
                break;
            case 1:
                setCurrentText(progress + "%");
                break;
            case 2:
                setCurrentText(getResources().getString(R.string.web_phone_ad_apk_install));
                break;
            case 3:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_wait));
                break;
            case 6:
                setCurrentText(getResources().getString(R.string.web_phone_ad_apk_open));
                break;
        }
    }

    /**
     * super.onDraw runs with empty text, so the visible label comes only from drawText. It is
     * painted after drawBackground so that it sits above the fill.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        RectF mButtonRectF = new RectF();
        mButtonRectF.left = 0;
        mButtonRectF.top = 0;
        mButtonRectF.right = getMeasuredWidth();
        mButtonRectF.bottom = getMeasuredHeight();
        switch (state) {

            case -2:
                // 绘制初始状态背景
                backgroundPaint.setColor(backgroundCoverColor);

                canvas.drawRoundRect(mButtonRectF, buttonRadius, buttonRadius, backgroundPaint);
                break;
            case -1:
            case 0:
            case 1:
            case 3:
                // Fraction of the width to cover; the float additions avoid integer division,
                // which would give 0 for anything below the maximum. E.g. progress 30 of 100 gives
                // 0.3, so on a 200-wide button the cover rect spans 0 to 60.
                float rate = (progress + 0.0f) / (maxProgress + 0.0f);
                backgroundPaint.setColor(backgroundColor);

                // 绘制按钮背景
                canvas.save();


                canvas.drawRoundRect(mButtonRectF, buttonRadius, buttonRadius, backgroundPaint);

                PorterDuffXfermode mPorterDuffXfermode;
                // 设置叠加模式为SRC_ATOP
                mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

                backgroundPaint.setColor(backgroundCoverColor);
                // 设置叠加模式
                backgroundPaint.setXfermode(mPorterDuffXfermode);
                // SRC_ATOP keeps the cover only where the rounded track already has pixels, so the
                // square-cornered rect takes on the rounded corners.
                canvas.drawRect(mButtonRectF.left, mButtonRectF.top, mButtonRectF.right *
                        rate, mButtonRectF.bottom, backgroundPaint);

                canvas.restore();

                // 防止下一次涂层有残影
                backgroundPaint.setXfermode(null);

                break;
            case 2:
                // 绘制安装状态背景
                backgroundPaint.setColor(backgroundCoverColor);

                canvas.drawRoundRect(mButtonRectF, buttonRadius, buttonRadius, backgroundPaint);
                break;
            case 6:
                // 绘制打开状态背景
                backgroundPaint.setColor(backgroundCoverColor);

                canvas.drawRoundRect(mButtonRectF, buttonRadius, buttonRadius, backgroundPaint);
                break;

        }


    }

    /**
     * Centers the baseline vertically: with ascent negative, (height - descent - ascent) / 2 for
     * height 100, ascent -30 and descent 8 is (100 - 8 + 30) / 2 = 61. X centers the measured text
     * width the same way.
     */
    private void drawText(Canvas canvas) {
        float textY = (canvas.getHeight() - textPaint.descent() - textPaint
                .ascent()) / 2;
        if (currentText==null) currentText="";
        float textLen = textPaint.measureText(currentText.toString());

        switch (state) {
            case -1:
            case -2:
            case 0:
            case 1:
            case 3:
                textPaint.setShader(null);
                textPaint.setColor(textColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textLen) / 2.0f, textY, textPaint);
                break;
            case 2:
            case 6:
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textLen) / 2.0f, textY, textPaint);
                break;
        }

    }

    /**
     * A repeated code does nothing. The label is refreshed only when left2right is true; otherwise
     * the old label stays while the background and label color switch to the new code.
     */
    public void setState(int mState, boolean left2right) {
        if (state != mState) {
            if (left2right) {
                updateText(mState);
            }
            state = mState;
            invalidate();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * A value above minProgress and up to maxProgress is stored, relabeled and redrawn. A value
     * below the range is set to 0 and one above it to 100, without relabel or redraw.
     */
    public void setProgress(int progress) {
        if (progress > minProgress && progress <= maxProgress) {
            this.progress = progress;
            updateText(state);
            invalidate();
        } else if (progress < minProgress) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = 100;
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    /**
     * Changes only the track color used in drawBackground; the View's own background is left alone
     * and no redraw is requested.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setButtonRadius(int buttonRadius) {
        this.buttonRadius = buttonRadius;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public int getmBackgroundCoverColor() {
        return backgroundCoverColor;
    }

    public void setBackgroundCoverColor(int backgroundCoverColor) {
        this.backgroundCoverColor = backgroundCoverColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.textColor = textColor;
    }

    public int getTextCoverColor() {
        return textCoverColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    /**
     * Whatever text arrives, from XML or code, is replaced by an empty string, so TextView draws
     * no text of its own.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText("", type);
    }

    /**
     * Stores the label without invalidating; it shows on the next draw.
     */
    public void setCurrentText(CharSequence currentText) {
        this.currentText = currentText;
    }
}
