/*
 * Draws the parent's cover with up to two single-line text rows beneath it: a title and an
 * optional tag line, each cut with an ellipsis to the measured width. onMeasure derives the cover
 * height from the width and aspect ratio and reserves room for both rows. onDraw places each text
 * baseline from those stored values. The setters only swap the text and schedule a redraw.
 */
package com.iqiyi.acg.runtime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class CHCardItemTextView extends CommonItemCoverView {
    TextPaint titlePaint;
    TextPaint tagPaint;
    private String name = "标题";
    private String extraInfo = "信息";

    private Rect titleBounds;
    private Rect tagBounds;

    private float titleGap;
    private float tagGap;
    private int coverHeight;
    private int measuredWidth;

    public CHCardItemTextView(Context context) {
        this(context, null);
    }

    public CHCardItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        initDrawees();
        // Vertical gaps in pixels: titleGap sits between the cover and the title, and tagGap sits
        // between the title and the tag.
        titleGap = ScreenUtils2.dp2px(context, 10.0F);
        tagGap = ScreenUtils2.dp2px(context, 6.0F);
    }

    public CHCardItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void initDrawees() {
        // 标题
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(ScreenUtils2.px2sp(context, 14.0F));
        titlePaint.setColor(getResources().getColor(R.color.home_card_item_name));

        titleBounds = new Rect();
        // Bounds are measured once from the placeholder text, so later setName calls do not change
        // the row heights used in layout.
        titlePaint.getTextBounds(name, 0, name.length(), titleBounds);

        // 标签
        tagPaint = new TextPaint();
        tagPaint.setAntiAlias(true);
        tagPaint.setTextSize(ScreenUtils2.px2sp(context, 12.0F));
        tagPaint.setColor(getResources().getColor(R.color.home_card_item_tag));

        tagBounds = new Rect();
        tagPaint.getTextBounds(name, 0, name.length(), tagBounds);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 名称
        String shownName = TextUtils.ellipsize(name, titlePaint, measuredWidth, TextUtils.TruncateAt.END).toString();
        // Rect.top is negative above the baseline, so subtracting it puts the text's top edge
        // titleGap below the cover.
        canvas.drawText(shownName, 0, coverHeight + titleGap - titleBounds.top, titlePaint);

        // tag 信息
        if (!TextUtils.equals(extraInfo, "信息")) {
            String shownInfo = TextUtils.ellipsize(extraInfo, tagPaint, measuredWidth, TextUtils.TruncateAt.END).toString();
            canvas.drawText(shownInfo, 0, coverHeight + titleGap + titleBounds.height() + tagGap - tagBounds.top, tagPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        // aspectRatio comes from the parent; for example, a 300 px width with a ratio of 1.5 gives
        // a 200 px cover.
        coverHeight = (int) (getMeasuredWidth() / aspectRatio);
        // Height is always reserved for the tag row, even when that row is not drawn.
        setMeasuredDimension(getMeasuredWidth(), (int) (coverHeight + titleGap + tagGap + titleBounds.height() + tagBounds.height()));
    }

    public void setExtraInfo(@NonNull String extraInfo) {
        if (TextUtils.isEmpty(extraInfo)) {
            this.extraInfo = "";
            postInvalidate();
            return;
        }
        this.extraInfo = extraInfo;
        postInvalidate();
    }

    public void setName(@NonNull String name) {
        this.name = TextUtils.isEmpty(name) ? "" : name;
        postInvalidate();
    }
}
