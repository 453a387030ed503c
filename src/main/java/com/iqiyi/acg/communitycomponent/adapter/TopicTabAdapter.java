/*
 * Renders a sectioned topic list whose row view type is each TopicTabDataBean's type: 19 empty
 * view, 20 login tip, 21 followed topics, anything else the recommended-topic layout. addTopic and
 * removeTopic keep the type-21 section matched to follow actions. They can create the section
 * after a type-24 tab, or at the top if there is none, add topics to its front, or drop it when
 * its last topic leaves. Partial binds with SelectableTopic payloads update the followed-topics
 * holder in place without a full rebind.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.BaseTopicTabViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FollowTopicViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTopicViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicLoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicTapEmptyViewHolder;
import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.acg.communitycomponent.widget.SelectableTopic;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.ArrayList;
import java.util.List;

public class TopicTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<TopicTabDataBean> tabs;
    private OnTopicActionListener tabClickListener;

    public TopicTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        tabs = new ArrayList<>();
    }

    public void setOnTabClickListener(OnTopicActionListener listener) {
        this.tabClickListener = listener;
    }

    public void removeTopic(@Nullable TopicBean removedTopic) {
        // Only topics with both a small picture and a title are handled; addTopic uses the same
        // guard, so the two stay symmetric.
        if(removedTopic == null || TextUtils.isEmpty(removedTopic.smallPic) || TextUtils.isEmpty(removedTopic.getTitle())) {
            return;
        }

        if(tabs == null) {
            tabs = new ArrayList<>();
        }

        // Type 21 is the followed-topics section.
        TopicTabDataBean followTopicTab = null;
        // If several type-21 tabs exist, the last one wins; position keeps 0 only when none is
        // found, and it is unused then.
        int position = 0;
        for(int i=0; i<tabs.size(); i++) {
            if(tabs.get(i) != null && tabs.get(i).getType() == 21) {
                followTopicTab = tabs.get(i);
                position = i;
            }
        }

        if(followTopicTab != null) {
            List<TopicBean> topicBeans = followTopicTab.getTopicBeans();
            if(topicBeans != null && topicBeans.contains(removedTopic)) {
                // When the removed topic is the section's only one, the whole section goes. The
                // row after it then moves into the slot and is refreshed, because
                // RecommendTopicViewHolder styles its header by position.
                if(topicBeans.size() <= 1) {
                    tabs.remove(followTopicTab);
                    notifyItemRemoved(position);
                    notifyItemChanged(position);
                } else {
                    // Removal uses equals and drops only the first equal topic.
                    topicBeans.remove(removedTopic);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Returns null outside the list, and onBindViewHolder passes that null on to the holder's
     * bind.
     */
    public TopicTabDataBean getTab(int position) {
        if(tabs != null && position < tabs.size() && position >= 0) {
            return tabs.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 0, which onCreateViewHolder treats as the
        // recommended-topic layout.
        if(tabs != null && position < tabs.size() && position >= 0) {
            return tabs.get(position).getType();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BaseTopicTabViewHolder) {
            BaseTopicTabViewHolder newHolder = (BaseTopicTabViewHolder) holder;
            // A listener is attached only when one is set; a reused holder otherwise keeps
            // whatever listener it had.
            if(tabClickListener != null) {
                newHolder.setTopicTabListener(tabClickListener);
            }
            TopicTabDataBean tab = getTab(position);
            newHolder.bind(tab);
        }

        if(holder instanceof RecommendTopicViewHolder) {
            RecommendTopicViewHolder newHolder = (RecommendTopicViewHolder) holder;
            // The header style depends on the row's adapter position, so any insert or removal
            // above a recommended section must also notify that row.
            newHolder.setHeaderStyle(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 19:
                View emptyView = inflater.inflate(R.layout.view_holder_topic_tab_empty_layout, parent, false);
                return new TopicTapEmptyViewHolder(emptyView);
            case 20:
                View loginTipView = inflater.inflate(R.layout.view_holder_topic_login_tip, parent, false);
                return new TopicLoginTipViewHolder(loginTipView);
            case 21:
                View followTopicView = inflater.inflate(R.layout.view_holder_follow_topic, parent, false);
                return new FollowTopicViewHolder(followTopicView);
            default:
                View recommendTopicView = inflater.inflate(R.layout.view_holder_recommend_topic, parent, false);
                return new RecommendTopicViewHolder(recommendTopicView);
        }
    }

    public void setTabs(List<TopicTabDataBean> tabs) {
        // Null or empty input is ignored; otherwise the tabs are copied into the adapter's own
        // list.
        if(tabs == null || tabs.size() <= 0) {
            return;
        }
        if(this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    public void addTopic(@Nullable TopicBean newTopic) {
        if(newTopic == null || TextUtils.isEmpty(newTopic.smallPic) || TextUtils.isEmpty(newTopic.getTitle())) {
            return;
        }

        if(this.tabs == null) {
            this.tabs = new ArrayList<>();
        }

        TopicTabDataBean followTopicTab = null;
        int position = 0;
        for(int i=0; i<tabs.size(); i++) {
            if(tabs.get(i) != null && tabs.get(i).getType() == 21) {
                followTopicTab = tabs.get(i);
                position = i;
            }
        }

        // When no followed-topics section exists, one is created holding just the new topic.
        if(followTopicTab == null) {
            List<TopicBean> topicBeans = new ArrayList<>();
            topicBeans.add(newTopic);
            TopicTabDataBean tab = new TopicTabDataBean(21, topicBeans);
            // With a type-24 tab anywhere in the list the section goes at index 1, otherwise at 0.
            // For tabs [24, recommend] the section lands at 1 and the recommend row, now at 2, is
            // refreshed.
            int insertPosition = hasSpecialTab() ? 1 : 0;
            this.tabs.add(insertPosition, tab);
            notifyItemInserted(insertPosition);
            notifyItemChanged(insertPosition + 1);

        } else {
            List<TopicBean> topicBeans = followTopicTab.getTopicBeans();
            if(topicBeans == null) {
                // A fresh list is attached through a replacement tab in the same slot, so the
                // topic added to it is kept.
                topicBeans = new ArrayList<>();
                tabs.set(position, new TopicTabDataBean(21, topicBeans));
            }
            // Topics already in the section, by equals, are not added again; new ones go to the
            // front.
            if(!topicBeans.contains(newTopic)) {
                topicBeans.add(0, newTopic);
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument method.
        if(payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            if(holder instanceof FollowTopicViewHolder) {
                FollowTopicViewHolder newHolder = (FollowTopicViewHolder) holder;
                for(int i=0; i<payloads.size(); i++) {
                    // Each payload is cast to SelectableTopic without a type check.
                    SelectableTopic selectableTopic = (SelectableTopic) payloads.get(i);
                    // Only entries with index 7 act: a selected topic is appended to the holder
                    // and an unselected one is prepended.
                    if (selectableTopic != null && selectableTopic.index == 7) {
                        boolean selected = selectableTopic.selected;
                        if(selected) {
                            newHolder.appendTopic(selectableTopic.topic);
                        } else {
                            newHolder.prependTopic(selectableTopic.topic);
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any tab, at any index, has type 24.
     */
    private boolean hasSpecialTab() {
        if(tabs == null) {
            return false;
        }
        for(int i=0; i<tabs.size(); i++) {
            if(tabs.get(i) != null && tabs.get(i).getType() == 24) {
                return true;
            }
        }
        return false;
    }

}
