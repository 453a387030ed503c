/*
 * A RelativeLayout for an item with a badge cover, a title, tags, attention text, an optional
 * highlight row and a video tag icon. The constructors inflate home_card_item_20001 and cache
 * every child, and callers fill the item through independent setters. Covers use the "_1080_608"
 * size suffix, applied through BitmapUtils for one URL or through ImageUrlSizer when an origin URL
 * is given.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;

public class HomeCardItemView_20001 extends RelativeLayout {

    CommonItemCoverView cover;
    TextView titleView;
    TextView tagsView;
    TextView attentionView;

    LinearLayout highlightLayout;
    CommonCoverDraweeView highlightCover;
    TextView highlightText;

    ImageView videoTagView;

    public HomeCardItemView_20001(Context context) {
        this(context, null);
    }

    public HomeCardItemView_20001(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_20001(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_20001, this);
        cover = (CommonItemCoverView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.tv_title);
        tagsView = (TextView) findViewById(R.id.tv_tags);
        attentionView = (TextView) findViewById(R.id.tv_attention);

        highlightLayout = (LinearLayout) findViewById(R.id.ll_highlight);
        highlightCover = (CommonCoverDraweeView) findViewById(R.id.img_highlight);
        highlightText = (TextView) findViewById(R.id.tv_highlight);

        videoTagView = (ImageView) findViewById(R.id.img_video_tag);
    }

    public void setAttention(long attentionCount) {
        // A zero count shows the bare label; any other count puts formatCountCn's output before
        // the same label.
        String countString = attentionCount == 0 ? "关注" : NumberFormatter.formatCountCn(attentionCount) + "关注";
        attentionView.setText(countString);
    }

    public void setBusiness(int business){
        // 业务类型 1 为视频，显示视频角标
        videoTagView.setVisibility(business == 1 ?
                VISIBLE : GONE);
    }

    public void setCover(String cover) {
        // Both the suffixed URL and the plain one are handed to the cover view.
        this.cover.setCoverImageUrl(BitmapUtils.readCachedValue(cover, "_1080_608"), cover);
    }

    public void setHighLight(String highLight, String cover) {
        // A null or empty highlight hides the whole row and leaves its text and image as they
        // were.
        if (!TextUtils.isEmpty(highLight)) {
            highlightLayout.setVisibility(VISIBLE);
            highlightText.setText(highLight);
            // A null cover is turned into an empty string before being passed to setImageURI.
            highlightCover.setImageURI(TextUtils.isEmpty(cover) ? "" : cover);
        } else {
            highlightLayout.setVisibility(GONE);
        }
    }

    public void setTags(String tags) {
        tagsView.setText(tags);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCover(String cover, String originCover){
        // ImageUrlSizer combines the first argument with originCover, and originCover is also
        // handed to the cover view.
        String imageUrl = ImageUrlSizer.getInstance().buildSizedUrl(cover, originCover, "_1080_608");
        this.cover.setCoverImageUrl(imageUrl, originCover);
    }
}
