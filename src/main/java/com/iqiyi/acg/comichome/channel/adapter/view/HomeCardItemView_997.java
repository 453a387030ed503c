/*
 * Shows a card with a title, a more button and a horizontal list of comics. The constructors
 * inflate the layout and give the RecyclerView a horizontal LinearLayoutManager and an adapter.
 * setView treats the first bean as the card's own data for the title, the more button and the
 * cached stroke color, then hands the whole list to the adapter. A dominant-color load for the
 * first cover stores its result on that bean and checks the bound bean field before acting on this
 * view.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.HomeCardItemAdapter_997;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;

import java.util.List;

public class HomeCardItemView_997 extends FrameLayout {
    TextView nameView;
    ImageView moreButton;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    HomeCardItemAdapter_997 adapter;

    /**
     * The first bean of the last list given to setView. setSubTitle and setCover read it, and the
     * color callback compares against it.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;

    public HomeCardItemView_997(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_997(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor inflates the layout and sets up the horizontal list.
     */
    public HomeCardItemView_997(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_997, this);
        nameView = findViewById(R.id.tv_name);
        moreButton = findViewById(R.id.im_more);
        recyclerView = findViewById(R.id.home_item_recycler);
        // The false argument keeps the normal order, so items run from the start edge.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeCardItemAdapter_997();
        recyclerView.setAdapter(adapter);
    }

    public void setCommentClickEvent(View.OnClickListener listener) {
    }

    public void setPraiseClickEvent(View.OnClickListener listener) {
    }

    public void setMoreClickEvent(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setView(List<CHCardBean.PageBodyBean.BlockDataBean> comics) {
        // The list must be non-empty, since get(0) throws on an empty list. The field is set
        // before the setters because setSubTitle and setCover read it.
        blockData = comics.get(0);

        CHCardBean.PageBodyBean.BlockDataBean data = comics.get(0);
        setItemVisible(data);
        setName(data.title);
        setPopularNum(data.popularity);
        // The URL is built by ImageUrlSizer from the bean's id, image and a size key, and feeds
        // the color load in setCover.
        setCover(ImageUrlSizer.getInstance().buildSizedUrl(data.id, data.image, "_1080_608"));
        setSubTitle(data.subTitle);
        setCardType(data.business);
        setMoreVisible(data.dislikeReason);
        setTag(data.tag);
        setTagIcon(data.icon != null ? data.icon.rightTop : null);
        setRecommendReason(data.recommendReason);
        setHighLight(data.comicHighlight);
        setPlayTime(data.duration);
        setRecommendFlag(data.subTitle, data.subType);
        setCommentCount(data.commentCount);
        setPraiseCount(data.likeCount);
        setChapterTitle(data);
        setFollowBtn(false);

        // The adapter receives the full list, including the first bean that also fills the header.
        adapter.setItems(comics);
    }

    private void setItemVisible(CHCardBean.PageBodyBean.BlockDataBean data) {
    }

    private void setRecommendReason(String recommendReason) {
        TextUtils.isEmpty(recommendReason);
    }

    private void setPopularNum(long popularNum) {
    }

    private void setChapterTitle(CHCardBean.PageBodyBean.BlockDataBean data) {
    }

    private void setPlayTime(long duration) {
    }

    private void setCardType(int business) {
    }

    private void setRecommendFlag(String subTitle, int recommendType) {
    }

    private void setCommentCount(long commentCount) {
    }

    private void setPraiseCount(long likeCount) {
    }

    private void setName(String name) {
        // Null or empty becomes "" so no earlier title remains.
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }


    private void setMoreVisible(String moreIconUrl) {
        // Shown only when the first bean has a non-empty dislikeReason.
        moreButton.setVisibility(TextUtils.isEmpty(moreIconUrl) ? GONE : VISIBLE);
    }

    private void setSubTitle(String subTitle) {
        if (blockData.subTitleStrokeColor != 0) {
            setHighLightColor(blockData.subTitleStrokeColor);
        }
    }

    private void setTag(String tag) {
    }

    private void setTagIcon(String tagIconUrl) {
    }

    private void setHighLight(String highLight) {
    }

    private void setHighLightColor(int color) {
    }

    private void setCover(String coverUrl) {
        // Same cache rule as the other cards: load only while the bean's stroke color is zero.
        if (blockData.subTitleStrokeColor == 0) {
            // Captures the bean bound now, so the result lands on it even if setView is called
            // again first.
            final CHCardBean.PageBodyBean.BlockDataBean target = blockData;
            BitmapUtils.loadDominantColor(ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl)).build(), new BitmapUtils.ColorCallback() {
                @Override
                public void onColor(int color) {
                    // The color is cached on the captured bean whether or not this view was
                    // rebound, so a later bind of that bean skips the load.
                    target.subTitleStrokeColor = color;
                    // Applies the color only while this view still shows the captured bean.
                    if (blockData == target) {
                        setHighLightColor(color);
                    }
                }
            });
        }
    }

    // 是否关注
    public void setFollowBtn(boolean isfollowedComic) {

    }

    public boolean getFollowState() {
        return false;
    }
}
