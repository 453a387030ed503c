/*
 * Renders a topic-type CommentsBean as an item_topic row: the title, the participant count, up to
 * three participant avatars, and a click that opens the topic detail page. The click builds a
 * Bundle with the topic id and an action string, and MarchManager sends it to
 * "COMMUNITY_COMPONENT". Beans of another data type, or without a VideoTopicBean, are not bound.
 */
package com.iqiyi.acg.commentcomponent.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.comic.cdetail.widget.ComicDetailTopicAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import me.drakeet.multitype.ItemViewBinder;

public class TopicItemViewBinder extends ItemViewBinder<CommentEntity.CommentsBean, TopicItemViewBinder.TopicViewHolder>{

    @NonNull
    @Override
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TopicViewHolder(inflater.inflate(R.layout.item_topic, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull CommentEntity.CommentsBean item) {
        // Only beans of data type TYPE_TOPIC that carry a VideoTopicBean are bound; otherwise the
        // method returns without touching the views.
        if(item.getDataType() == CommentEntity.CommentsBean.TYPE_TOPIC){
            final VideoTopicBean topic = item.getVideoTopicBean();

            if(topic != null) {

                holder.title.setText(topic.getTitle());
                // For example, 12 participants shows as "12人正在讨论".
                holder.count.setText(topic.getParticipants() + "人正在讨论");
                // getUsers() is dereferenced here without a null check. Three or more users show
                // the first three avatars; fewer hide all three, so a topic with two users shows
                // none.
                if(topic.getUsers().size() >= 3){
                    // A recycled holder may have hidden the avatars for a short list, so show them again.
                    holder.user1.setVisibility(View.VISIBLE);
                    holder.user2.setVisibility(View.VISIBLE);
                    holder.user3.setVisibility(View.VISIBLE);
                    holder.user1.setImageURI(topic.getUsers().get(0).getIcon());
                    // Each of the three avatars gets setVipIcon(false) after its image URI is set.
                    holder.user1.setVipIcon(false);

                    holder.user2.setImageURI(topic.getUsers().get(1).getIcon());
                    holder.user2.setVipIcon(false);

                    holder.user3.setImageURI(topic.getUsers().get(2).getIcon());
                    holder.user3.setVipIcon(false);
                }else{
                    holder.user1.setVisibility(View.GONE);
                    holder.user2.setVisibility(View.GONE);
                    holder.user3.setVisibility(View.GONE);
                }

                // topic is final, so the listener keeps the topic from this bind and sends its id
                // when the row is tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putLong("topic_id",topic.getId());
                        bundle.putString("action","show_topic_detail_page");


                        // The row's context is passed to the builder along with the bundle's
                        // "topic_id" and "action" entries, and execute() runs the request.
                        MarchManager.createBuilder("COMMUNITY_COMPONENT")
                                .setContext(holder.itemView.getContext()).putAll(bundle).build().execute();
                    }
                });
            }
        }
    }

    /**
     * Holds the title, the count and the three avatar views, looked up once per inflated row.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView count;
        private ComicDetailTopicAvatarView user1;
        private ComicDetailTopicAvatarView user2;
        private ComicDetailTopicAvatarView user3;

        public TopicViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.comic_reader_comment_title);
            count = itemView.findViewById(R.id.comic_reader_comment_count);
            user1 = itemView.findViewById(R.id.comic_reader_comment_user1);
            user2 = itemView.findViewById(R.id.comic_reader_comment_user2);
            user3 = itemView.findViewById(R.id.comic_reader_comment_user3);
        }
    }
}
