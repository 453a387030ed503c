/*
 * Hot-topic list: a three-column grid of recommend rows (adapter type 0) loaded with feed type 1,
 * which equals TopicListType.TOPIC_LIST_HOT and so makes the presenter sort by "heat".
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class HotTopicListFragment extends BaseTopicListFragment {
    public static HotTopicListFragment newInstance(boolean fromPublicFeed) {
        HotTopicListFragment fragment = new HotTopicListFragment();
        Bundle bundle = new Bundle();
        // Same "FROM_PUBLIC_FEED" key that BaseTopicListFragment.onCreate reads.
        bundle.putBoolean("FROM_PUBLIC_FEED", fromPublicFeed);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getFeedType() {
        return 1;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected int getAdapterType() {
        return 0;
    }

}
