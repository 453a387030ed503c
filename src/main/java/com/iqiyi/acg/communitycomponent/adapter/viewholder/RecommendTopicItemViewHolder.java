/*
 * Binds one recommended-topic cell: a 60 dp square cover image, the title, and the online feed
 * count with a suffix. In layout mode 1 the cell width is set at construction so that three cells
 * fit across the screen.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.TopicBean;

public class RecommendTopicItemViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView coverImage;
    private TextView titleView;
    private TextView countView;
    private int imageSize;
    /**
     * Fixed at construction; only the value 1 changes the cell's width.
     */
    private final int layoutMode;

    public RecommendTopicItemViewHolder(LayoutInflater inflater, ViewGroup parent, int mode) {
        super(inflater.inflate(R.layout.view_holder_recommond_topic_item_layout, parent, false));
        layoutMode = mode;

        // mode 1 shows three items side by side
        if (layoutMode == 1) {
            // The cast needs the parent passed to inflate to be a RecyclerView, whose layout
            // params the inflated view then carries.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            // Screen width minus 48 dp, split in three with integer division. On a 1080 px screen
            // where 48 dp is 144 px, each cell is (1080 - 144) / 3 = 312 px.
            layoutParams.width = (ScreenUtils2.getScreenWidth(itemView.getContext()) - ScreenUtils2.dp2px(48.0F))/3;
            itemView.setLayoutParams(layoutParams);
        }

        coverImage = itemView.findViewById(R.id.recommend_topic_item_img);
        titleView = itemView.findViewById(R.id.recommend_topic_item_title);
        countView = itemView.findViewById(R.id.recommend_topic_item_feed_count);
        imageSize = ScreenUtils2.dp2px(60.0F);
    }

    public void bind(@NonNull TopicBean topicBean) {
        FeedImageLoader.loadImage(imageSize, imageSize, topicBean.smallPic, null, coverImage);
        if (!TextUtils.isEmpty(topicBean.title)) {
            titleView.setText(topicBean.title);
        } else {
            // An empty title clears the text, so a reused holder does not keep the previous
            // topic's title.
            titleView.setText("");
        }

        String count;
        // Zero or negative counts show "0"; only positive ones go through formatCountOneDecimal.
        if (topicBean.onlineFeedCount > 0) {
            count = NumberFormatter.formatCountOneDecimal(topicBean.onlineFeedCount);
        } else {
            count = "0";
        }

        countView.setText(count + "条动态");
    }
}
