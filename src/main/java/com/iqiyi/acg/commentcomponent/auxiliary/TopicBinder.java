/*
 * Binds a topic entry in a comment list, showing the topic title, the participant count and up to
 * three participant avatars, and opens the topic's detail page on tap. onBindViewHolder acts only
 * on beans of the topic data type that carry a VideoTopicBean; for anything else it leaves the
 * holder unchanged. The tap is routed through MarchManager to the community component, with a
 * Bundle naming the topic and the action.
 */
package com.iqiyi.acg.commentcomponent.auxiliary;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comic.cdetail.widget.ComicDetailTopicAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import me.drakeet.multitype.ItemViewBinder;

public class TopicBinder extends ItemViewBinder<CommentEntity.CommentsBean, TopicBinder.TopicHolder> {

    @NonNull
    @Override
    protected TopicHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TopicHolder(layoutInflater.inflate(R.layout.item_topic, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicHolder holder, @NonNull CommentEntity.CommentsBean commentsBean) {
        if (commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_TOPIC) {
            VideoTopicBean topic = commentsBean.getVideoTopicBean();
            if (topic != null) {
                holder.title.setText(topic.getTitle());
                // "人正在讨论" reads "people are discussing", so 25 participants shows "25人正在讨论".
                holder.count.setText(topic.getParticipants() + "人正在讨论");
                // Avatars appear only when at least three users exist; fewer hides all three. The
                // avatars are made visible again whenever three or more users are bound.
                // getUsers() must not be null here.
                if (topic.getUsers().size() >= 3) {
                    holder.user1.setVisibility(View.VISIBLE);
                    holder.user2.setVisibility(View.VISIBLE);
                    holder.user3.setVisibility(View.VISIBLE);
                    // Only the first three users are shown, even when the list holds more, and
                    // each has its VIP badge turned off.
                    holder.user1.setImageURI(topic.getUsers().get(0).getIcon());
                    holder.user1.setVipIcon(false);
                    holder.user2.setImageURI(topic.getUsers().get(1).getIcon());
                    holder.user2.setVipIcon(false);
                    holder.user3.setImageURI(topic.getUsers().get(2).getIcon());
                    holder.user3.setVipIcon(false);
                } else {
                    holder.user1.setVisibility(View.GONE);
                    holder.user2.setVisibility(View.GONE);
                    holder.user3.setVisibility(View.GONE);
                }
                // The listener captures the topic of this bind and is replaced on each bind that
                // has a topic. The bundle is built from the topic's id at tap time.
                holder.itemView.setOnClickListener(v -> {
                    Bundle topicInfo = new Bundle();
                    topicInfo.putLong("topic_id", topic.getId());
                    topicInfo.putString("action", "show_topic_detail_page");
                    // The request is addressed by the component name string, carries the tapped
                    // view's context and the bundle's keys, and runs when execute() is called.
                    MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                    builder.setContext(holder.itemView.getContext());
                    builder.putAll(topicInfo);
                    builder.build().execute();
                });
            }
        }
    }

    class TopicHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView count;
        private ComicDetailTopicAvatarView user1;
        private ComicDetailTopicAvatarView user2;
        private ComicDetailTopicAvatarView user3;

        /**
         * Resolves the title, count and three avatar views once per holder.
         */
        public TopicHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.comic_reader_comment_title);
            count = itemView.findViewById(R.id.comic_reader_comment_count);
            user1 = itemView.findViewById(R.id.comic_reader_comment_user1);
            user2 = itemView.findViewById(R.id.comic_reader_comment_user2);
            user3 = itemView.findViewById(R.id.comic_reader_comment_user3);

        }
    }
}
