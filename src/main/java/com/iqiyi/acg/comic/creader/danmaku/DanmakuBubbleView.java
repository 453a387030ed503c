/*
 * A FrameLayout that inflates the bubble layout into itself and shows a single count as text;
 * DanmakuContainerView creates one, positions it and calls setData with the number to display.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;

/**
 * 用于显示人，点赞数量
 */
public class DanmakuBubbleView extends FrameLayout {

    private TextView countText;

    public DanmakuBubbleView(Context context) {
        this(context, null);
    }

    public DanmakuBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.comic_reader_danmaku_bubble_view, this);
        countText = findViewById(R.id.danmaku_bubble_count_txt);
    }

    /**
     * Writes the count in decimal, so 12 becomes "12"; does nothing if the inflated layout had no
     * count text view.
     */
    public void setData(int count) {
        if(countText != null) {
            countText.setText(String.valueOf(count));
        }
    }

}
