/*
 * Binds a topic card to a title, a participant count, three participant avatars and a click
 * target. The views and the layout come from the comment component's resources. Clicking the card
 * sends a request through MarchManager to the community component to open the topic's detail page,
 * with the topic id in a bundle. Every bind also gives the card full-width layout params with 16dp
 * side margins.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailTopicAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import me.drakeet.multitype.ItemViewBinder;

public class TopicBinder extends ItemViewBinder<
        PureComicWrapperBean,
        TopicBinder.TopicViewHolder> {
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView countView;
        private ComicDetailTopicAvatarView avatar1View;
        private ComicDetailTopicAvatarView avatar2View;
        private ComicDetailTopicAvatarView avatar3View;

        public TopicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.comic_reader_comment_title);
            countView = itemView.findViewById(R.id.comic_reader_comment_count);
            avatar1View = itemView.findViewById(R.id.comic_reader_comment_user1);
            avatar2View = itemView.findViewById(R.id.comic_reader_comment_user2);
            avatar3View = itemView.findViewById(R.id.comic_reader_comment_user3);

        }
    }

    @Override
    @NonNull
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TopicViewHolder(layoutInflater.inflate(R.layout.item_topic, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder topicViewHolder, @NonNull PureComicWrapperBean pureComicWrapperBean) {
        // Wrong wrapper types and a missing topic bean both return early, leaving the card's old
        // content and click listener in place.
        if (!pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.typeTopic)) {
            return;
        }
        VideoTopicBean topicBean = pureComicWrapperBean.getVideoTopicBean();
        if (topicBean == null) {
            return;
        }
        topicViewHolder.titleView.setText(topicBean.getTitle());
        // The participant count is placed in front of a fixed suffix, for example 42 gives "42"
        // followed by that suffix.
        topicViewHolder.countView.setText(topicBean.getParticipants() + "人正在讨论");

        // The avatars are all or nothing: 2 users hide all three, while 5 users show only the
        // first three, each with the VIP mark turned off.
        if (topicBean.getUsers() == null || topicBean.getUsers().size() < 3) {
            topicViewHolder.avatar1View.setVisibility(View.GONE);
            topicViewHolder.avatar2View.setVisibility(View.GONE);
            topicViewHolder.avatar3View.setVisibility(View.GONE);
        } else {
            // This branch sets the avatars back to visible, since a recycled holder may have hidden
            // them.
            topicViewHolder.avatar1View.setVisibility(View.VISIBLE);
            topicViewHolder.avatar2View.setVisibility(View.VISIBLE);
            topicViewHolder.avatar3View.setVisibility(View.VISIBLE);
            topicViewHolder.avatar1View.setImageURI(topicBean.getUsers().get(0).getIcon());
            topicViewHolder.avatar1View.setVipIcon(false);
            topicViewHolder.avatar2View.setImageURI(topicBean.getUsers().get(1).getIcon());
            topicViewHolder.avatar2View.setVipIcon(false);
            topicViewHolder.avatar3View.setImageURI(topicBean.getUsers().get(2).getIcon());
            topicViewHolder.avatar3View.setVipIcon(false);
        }

        topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle holds the topic id and an action string, and the request builder puts
                // both into the request for "COMMUNITY_COMPONENT" before running it with the
                // card's context.
                Bundle bundle = new Bundle();
                bundle.putLong("topic_id", topicBean.getId());
                bundle.putString("action", "show_topic_detail_page");
                MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                requestBuilder.setContext(topicViewHolder.itemView.getContext());
                requestBuilder.putAll(bundle);
                requestBuilder.build().execute();
            }
        });
        // The params are replaced on every bind, so the 16dp side margins hold even if the holder
        // was reused.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ScreenUtils2.dp2px(16), 0, ScreenUtils2.dp2px(16), 0);
        topicViewHolder.itemView.setLayoutParams(params);
    }
}
