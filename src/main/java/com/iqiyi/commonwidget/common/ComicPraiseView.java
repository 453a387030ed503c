/*
 * Shows a like icon next to a number. setPraiseNum writes the count as text and setPraiseState
 * switches the icon between its pressed and normal drawables. Both child views are found once
 * during construction, so the setters work any time after that.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;

/**
 * Like icon plus count; the inflated layout is added to this view.
 */
public class ComicPraiseView extends LinearLayout {

    private ImageView praiseIconView;
    private TextView  praiseNumView;

    public ComicPraiseView(Context context) {
        super(context);
        initView(context);
    }

    public ComicPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComicPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this LinearLayout as root, so the result is attached to it.
        View view = View.inflate(context, R.layout.comic_praise_view, this);
        praiseIconView = (ImageView) view.findViewById(R.id.img_praise);
        praiseNumView = (TextView) view.findViewById(R.id.tv_praise_num);
    }

    public void setPraiseNum(int praiseNum) {
        // String concatenation gives plain digits with no grouping or shortening, so 12345 shows
        // as "12345" and a negative value keeps its minus sign.
        praiseNumView.setText("" + praiseNum);
    }

    public void setPraiseState(boolean isPraise) {
        if (isPraise) {
            praiseIconView.setImageResource(R.drawable.ic_like_32_pressed);
        } else {
            praiseIconView.setImageResource(R.drawable.ic_like_32_normal);
        }
    }

    public interface OnPraiseStateChangeListener {
    }

    public void setOnPraiseStateChangeListener(OnPraiseStateChangeListener listener) {

    }
}
