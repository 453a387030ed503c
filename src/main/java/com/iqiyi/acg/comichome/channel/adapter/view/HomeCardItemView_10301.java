/*
 * A RelativeLayout for a recommendation item showing a cover with a badge, a name, a brief and an
 * attention count. The constructors inflate the layout and cache the child views, and callers then
 * fill the item through independent public setters. Cover URLs get the "_1080_608" size suffix,
 * either through BitmapUtils for a single URL or through ImageUrlSizer when a separate origin URL
 * is given.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;

public class HomeCardItemView_10301 extends RelativeLayout {

    CommonItemCoverView cover;
    TextView nameView;
    TextView briefView;
    TextView attentionView;

    public HomeCardItemView_10301(Context context) {
        this(context, null);
    }

    public HomeCardItemView_10301(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_10301(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_10301, this);
        cover = (CommonItemCoverView) findViewById(R.id.cover);
        nameView = (TextView) findViewById(R.id.tv_name);
        briefView = (TextView) findViewById(R.id.tv_brief);
        attentionView = (TextView) findViewById(R.id.tv_attention);
    }

    public void setAttention(long attentionCount) {
        // formatCountCn shortens the count, and the result fills the placeholder of
        // home_card_recommend_attention.
        String countString = NumberFormatter.formatCountCn(attentionCount);
        attentionView.setText(getContext().getString(R.string.home_card_recommend_attention, countString));
    }

    public void setBrief(String brief) {
        briefView.setText(brief);
    }

    public void setCover(String cover) {
        // Both the suffixed URL and the plain one are handed to the cover view.
        this.cover.setCoverImageUrl(BitmapUtils.readCachedValue(cover, "_1080_608"), cover);
    }

    public void setCover(String cover, String originCover) {
        // The first argument and originCover both go to buildSizedUrl, and originCover is also
        // passed on as the second URL.
        String imageUrl = ImageUrlSizer.getInstance().buildSizedUrl(cover, originCover, "_1080_608");
        this.cover.setCoverImageUrl(imageUrl, originCover);
    }

    public void setName(String brief) {
        nameView.setText(brief);
    }

    public void setTag(String imageUrl) {
        this.cover.setBadgeTag(imageUrl);
    }
}
