/*
 * Uses the same item layout pattern as the other recommendation item views, but the cover size
 * depends on the content. The single-URL setter always asks for a "_500_500" variant, while the
 * two-URL setter picks "_500_500" or "_1080_608" based on StatusCodes. The constructors inflate
 * home_card_item_10302 and cache its children, and the setters may then be called in any order.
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
import com.iqiyi.acg.runtime.baseutils.StatusCodes;

public class HomeCardItemView_10302 extends RelativeLayout {

    CommonItemCoverView cover;
    TextView nameView;
    TextView briefView;
    TextView attentionView;

    public HomeCardItemView_10302(Context context) {
        this(context, null);
    }

    public HomeCardItemView_10302(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_10302(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_10302, this);
        cover = (CommonItemCoverView) findViewById(R.id.cover);
        nameView = (TextView) findViewById(R.id.tv_name);
        briefView = (TextView) findViewById(R.id.tv_brief);
        attentionView = (TextView) findViewById(R.id.tv_attention);
    }

    public void setAttention(long attentionCount) {
        // The count is shortened by formatCountCn and placed into the attention string resource.
        String countString = NumberFormatter.formatCountCn(attentionCount);
        attentionView.setText(getContext().getString(R.string.home_card_recommend_attention, countString));
    }

    public void setBrief(String brief) {
        briefView.setText(brief);
    }

    public void setCover(String cover){
        // Both the "_500_500" URL and the unsuffixed one are passed to the cover view.
        this.cover.setCoverImageUrl(BitmapUtils.readCachedValue(cover, "_500_500"), cover);
    }

    public void setCover(String cover, String originCover){
        String suffix;
        // resolveCode is applied to the first argument; only a result equal to CODE_2 selects
        // "_500_500", and any other result selects "_1080_608".
        if(StatusCodes.resolveCode(cover).equals(StatusCodes.CODE_2)) {
            suffix = "_500_500";
        } else {
            suffix = "_1080_608";
        }
        // ImageUrlSizer combines the chosen suffix, the first argument and originCover, and
        // originCover is also passed to the cover view.
        String imageUrl = ImageUrlSizer.getInstance().buildSizedUrl(cover, originCover, suffix);
        this.cover.setCoverImageUrl(imageUrl, originCover);
    }

    public void setName(String brief){
        nameView.setText(brief);
    }

    public void setTag(String imageUrl){
        this.cover.setBadgeTag(imageUrl);
    }
}
