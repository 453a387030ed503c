/*
 * Turns a comic-detail list item of type COMIC_TOPIC into a card showing a discussion topic. The
 * card shows the topic's title, its participant count and up to three user avatars. Clicking the
 * card opens that topic's detail page through a March request to COMMUNITY_COMPONENT. Binding
 * reads the VideoTopicBean from the wrapper item and does nothing when the type differs or the
 * topic is null. The card's views come from the item_topic layout of the comment component's
 * resources and are cached once in the holder.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailTopicAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import me.drakeet.multitype.ItemViewBinder;

public class DetailTopicItemViewBinder extends ItemViewBinder<PureComicWrapperBean, DetailTopicItemViewBinder.TopicViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder topicViewHolder, @NonNull PureComicWrapperBean pureComicWrapperBean) {
        if (pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.COMIC_TOPIC)) {
            VideoTopicBean topic = pureComicWrapperBean.getVideoTopicBean();
            if (topic != null) {
                topicViewHolder.title.setText(topic.getTitle());
                // The count is put before fixed text, e.g. 12 participants gives "12人正在讨论".
                topicViewHolder.participantsText.setText(topic.getParticipants() + "人正在讨论");
                // Avatars are all-or-nothing. With 5 users the first three icons are shown and the
                // rest ignored, while with 2 users, an empty list or null all three are hidden.
                if (topic.getUsers() != null && topic.getUsers().size() >= 3) {
                    topicViewHolder.avatar1.setImageURI(topic.getUsers().get(0).getIcon());
                    // The VIP mark is cleared on every avatar, whoever the user is.
                    topicViewHolder.avatar1.setVipIcon(false);
                    topicViewHolder.avatar1.setVisibility(View.VISIBLE);
                    topicViewHolder.avatar2.setImageURI(topic.getUsers().get(1).getIcon());
                    topicViewHolder.avatar2.setVipIcon(false);
                    topicViewHolder.avatar2.setVisibility(View.VISIBLE);
                    topicViewHolder.avatar3.setImageURI(topic.getUsers().get(2).getIcon());
                    topicViewHolder.avatar3.setVipIcon(false);
                    topicViewHolder.avatar3.setVisibility(View.VISIBLE);
                } else {
                    // The visibility set here is set back to VISIBLE in the other branch, so
                    // a holder reused for a topic with three users shows its avatars again.
                    topicViewHolder.avatar1.setVisibility(View.GONE);
                    topicViewHolder.avatar2.setVisibility(View.GONE);
                    topicViewHolder.avatar3.setVisibility(View.GONE);
                }
                // Set again on every bind, so a reused holder opens the topic it now shows; the
                // click reads the topic captured at this bind.
                topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The topic id goes in as a long under "topic_id", next to the action
                        // string that picks the detail page.
                        b.putLong("topic_id", topic.getId());
                        b.putString("action", "show_topic_detail_page");
                        // The holder's own context starts the request, so it runs from the screen
                        // that hosts the list.
                        March.obtainRequest("COMMUNITY_COMPONENT")
                                .setContext(topicViewHolder.itemView.getContext())
                                .setParams(b)
                                .build()
                                .run();
                    }
                });
                // These params replace the ones from inflation on every bind. They give full
                // width, content height and 16dp side margins converted to pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(ScreenUtils2.dip2px(16.0F), 0, ScreenUtils2.dip2px(16.0F), 0);
                topicViewHolder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @NonNull
    @Override
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TopicViewHolder(layoutInflater.inflate(R.layout.item_topic, viewGroup, false));
    }

    /**
     * Not static, so each holder keeps a reference to its binder instance.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView participantsText;
        private ComicDetailTopicAvatarView avatar1;
        private ComicDetailTopicAvatarView avatar2;
        private ComicDetailTopicAvatarView avatar3;

        public TopicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.comic_reader_comment_title);
            participantsText = itemView.findViewById(R.id.comic_reader_comment_count);
            avatar1 = itemView.findViewById(R.id.comic_reader_comment_user1);
            avatar2 = itemView.findViewById(R.id.comic_reader_comment_user2);
            avatar3 = itemView.findViewById(R.id.comic_reader_comment_user3);
        }
    }
}
