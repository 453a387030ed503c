/*
 * Binds one followed-topic cell. It loads the topic's small picture into a 60 dp square and shows
 * the title. It also shows a line with two shortened counts and an icon chosen by the user's
 * follow status.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.TopicBean;

public class FollowTopicItemViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView coverImage;
    private TextView titleView;
    private TextView descView;
    private ImageView attentionIcon;
    /**
     * Pixel size of 60 dp, computed once per holder and used as both width and height of the
     * requested image.
     */
    private int iconPadding;

    public FollowTopicItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.view_holder_follow_topic_item_layout, parent, false));
        coverImage = itemView.findViewById(R.id.follow_topic_item_img);
        titleView = itemView.findViewById(R.id.follow_topic_item_title);
        descView = itemView.findViewById(R.id.follow_topic_item_desc);
        attentionIcon = itemView.findViewById(R.id.follow_topic_item_attention);
        iconPadding = ScreenUtils2.dp2px(itemView.getContext(), 60.0F);

    }

    public void bind(@NonNull TopicBean topicBean) {
        FeedImageLoader.loadImage(iconPadding, iconPadding, topicBean.smallPic, null, coverImage);
        // An empty or null title skips the update, so a reused holder can keep the previous
        // topic's title.
        if (!TextUtils.isEmpty(topicBean.title)) {
            titleView.setText(topicBean.title);
        }
        // Both counts go through formatCountShort, and the two labelled parts are separated by two
        // spaces.
        descView.setText("参与人数 " + NumberFormatter.formatCountShort(topicBean.followCount)
                + "  帖子数 " + NumberFormatter.formatCountShort(topicBean.onlineFeedCount));
        // Only a status of exactly 1 shows the pressed follow icon; 0, negatives or any other
        // value show the normal one.
        attentionIcon.setImageResource(topicBean.userFollowStatus == 1 ? R.drawable.follow_pressed_public :
                R.drawable.follow_normal_public);
    }
}
