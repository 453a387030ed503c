/*
 * A follow toggle made of an icon and a label inflated from a layout. Overriding setSelected swaps
 * the icon, text colour and label between the followed and not-followed looks.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;

public class SelectorView extends FrameLayout {
    private ImageView selectorImage;
    private TextView selectorText;


    public SelectorView(Context context) {
        this(context, null);
    }

    /**
     * super.setSelected is not called, so isSelected() and the drawable state stay as they were;
     * only the icon and text change.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) { // 已关注
            selectorImage.setImageResource(R.drawable.ca_details_collect_n);
            selectorText.setTextColor(getResources().getColor(R.color.color_gray));
            selectorText.setText("已关注");
        } else { // 未关注
            selectorImage.setImageResource(R.drawable.ca_details_collect_h);
            selectorText.setTextColor(getResources().getColor(R.color.color_green));
            selectorText.setText("关注");
        }
    }

    /**
     * The one-argument constructor delegates here, so the child views are always looked up after
     * inflation and exist before setSelected can be called.
     */
    public SelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.player_selector_view_layout, this, true);
        selectorImage = (ImageView) findViewById(R.id.image_selector);
        selectorText = (TextView) findViewById(R.id.tv_selector);
    }
}
