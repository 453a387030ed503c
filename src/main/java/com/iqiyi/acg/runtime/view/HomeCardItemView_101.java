/*
 * Compound card item that inflates a layout holding a cover view and two text views. Its setters
 * forward the name, brief, cover URL, play info and badge tag to those children.
 */
package com.iqiyi.acg.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;

//item 显示图片、标题和文字
public class HomeCardItemView_101 extends LinearLayout {

    CommonItemCoverView cover;
    TextView nameView;
    TextView briefView;

    /**
     * This constructor inflates the child views for a view created in code.
     */
    public HomeCardItemView_101(Context context) {
        super(context);
        inflateViews(context);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches inflateViews exactly once, so the child fields are set before
        // any setter runs.
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_101, this);
        cover = (CommonItemCoverView) findViewById(R.id.cover);
        nameView = (TextView) findViewById(R.id.card_name_view);
        briefView = (TextView) findViewById(R.id.tv_brief);
    }

    public void setBrief(String brief) {
        briefView.setText(brief);
    }

    public void setCover(String cover) {
        // The URL passes through BitmapUtils.readCachedValue with a size suffix before it reaches
        // the cover view.
        this.cover.setCoverImageUrl(BitmapUtils.readCachedValue(cover, "_750_422"));
    }

    public void setName(String name, int lineCnt) {
        // A lineCnt of 3 allows a two-line name; any other count limits it to one line.
        if (lineCnt == 3) {
            nameView.setMaxLines(2);
        } else {
            nameView.setMaxLines(1);
        }
        nameView.setText(name);
    }

    public void setPlayInfo(String playInfo) {
        cover.setPlayInfo(playInfo);
    }

    public void setTag(String tag) {
        cover.setBadgeTag(tag);
    }
}
