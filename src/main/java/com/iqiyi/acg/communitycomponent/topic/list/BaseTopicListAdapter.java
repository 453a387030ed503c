/*
 * Holds the topic list shown by a RecyclerView and binds each item to one of two holder kinds. The
 * kind is chosen once from the listType given to the constructor: 0 gives
 * RecommendTopicItemViewHolder rows, and any other value gives FollowTopicItemViewHolder rows. The
 * owning screen fills the list through setTopics, appendTopics and clearTopics, and each of these
 * sends the matching change notice. Item taps and follow-button taps go back out through
 * OnTopicItemClickListener. updateFollowStatus edits a bound topic in place after a follow change,
 * and release empties the list and drops the listener when the view goes away.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FollowTopicItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTopicItemViewHolder;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class BaseTopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Fixed at construction. onCreateViewHolder reads it and ignores viewType, so every row in one
     * adapter uses the same holder kind.
     */
    private final int listType;
    private OnTopicItemClickListener itemClickListener;
    //话题列表
    private List<TopicBean> topics;

    BaseTopicListAdapter(Context context, int listType) {
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<>();
        this.listType = listType;
    }

    /**
     * Adds to the end of the list. When the list was empty beforehand, a full refresh is sent;
     * otherwise only the new range is announced. For example, 20 held items plus 20 new ones gives
     * notifyItemRangeInserted(20, 20), so rows already on screen are not rebound.
     */
    public void appendTopics(@NonNull List<TopicBean> list) {
        if (topics == null) {
            topics = new ArrayList<>();
        }

        int before = topics.size();
        topics.addAll(list);
        if (before <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(before, list.size());
        }
    }

    /**
     * Returns null instead of throwing for an empty list or any position outside 0..size-1, so
     * callers holding an old position must check the result.
     */
    public TopicBean getTopic(int position) {
        if (topics == null || topics.size() <= 0 || position >= topics.size() || position < 0) {
            return null;
        }
        return  topics.get(position);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int postion) {
        // The click handlers read getAdapterPosition at tap time, so a reported position follows
        // later inserts. The topicId and title come from the topic captured at bind time.
        final TopicBean topic = getTopic(postion);
        if (holder instanceof RecommendTopicItemViewHolder) {
            final RecommendTopicItemViewHolder recommendHolder = (RecommendTopicItemViewHolder) holder;
            if (topic == null) {
                return;
            }
            recommendHolder.bind(topic);
            recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onTopicClicked(recommendHolder.getAdapterPosition(), topic.topicId, topic.title);
                    }
                }
            });
        } else {
            // Any holder that is not a recommend holder is treated as a follow holder. This holds
            // because onCreateViewHolder only makes these two kinds.
            final FollowTopicItemViewHolder followHolder = (FollowTopicItemViewHolder) holder;
            if (topic == null) {
                return;
            }
            followHolder.bind(topic);
            followHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onTopicClicked(followHolder.getAdapterPosition(), topic.topicId, topic.title);
                    }
                }
            });
            // Follow rows have a separate follow button whose tap reports only the position. The
            // listener then looks up the topic and its current follow status itself.
            followHolder.itemView.findViewById(R.id.follow_topic_item_attention).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAttentionClicked(followHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
        if (listType == 0) {
            return new RecommendTopicItemViewHolder(inflater, parent, 0);
        }
        return new FollowTopicItemViewHolder(inflater, parent);
    }

    /**
     * A null listener is ignored, so once a listener is set, only release can drop it.
     */
    public void setItemClickListener(OnTopicItemClickListener itemClickListener) {
        if (itemClickListener == null) {
            return;
        }

        this.itemClickListener = itemClickListener;
    }

    public void clearTopics() {
        if (topics != null && topics.size() > 0) {
            topics.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, so
     * later changes to the argument list do not reach the adapter.
     */
    public void setTopics(@NonNull List<TopicBean> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }

        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void release() {
        clearTopics();
        if (itemClickListener != null) {
            itemClickListener = null;
        }
    }

    public interface OnTopicItemClickListener {
        void onTopicClicked(int position, long topicId, String title);

        void onAttentionClicked(int position);
    }

    /**
     * Does nothing unless the topic at position still has topicId. This guards against the list
     * having been replaced or reordered while a follow request was in flight.
     */
    public void updateFollowStatus(long topicId, int userFollowStatus, int position) {
        TopicBean topic = getTopic(position);
        if (topic == null || topicId != topic.topicId) {
            return;
        }

        topic.userFollowStatus = userFollowStatus;
        notifyDataSetChanged();
    }
}
