/*
 * Followed-topic list: a vertical linear list of follow rows (adapter type 1) loaded with feed
 * type 2, which equals TopicListType.TOPIC_LIST_FOLLOW and so sorts by "followTime". Unlike the
 * base class, it also reloads the first page on each resume after the first.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class FollowTopicListFragment extends BaseTopicListFragment {
    public static FollowTopicListFragment newInstance(boolean fromPublicFeed) {
        FollowTopicListFragment fragment = new FollowTopicListFragment();
        Bundle bundle = new Bundle();
        // The key must match the one BaseTopicListFragment.onCreate reads, or the flag falls back
        // to false.
        bundle.putBoolean("FROM_PUBLIC_FEED", fromPublicFeed);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean resumedOnce;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on every resume after the first. The first resume relies on the load
        // started in onViewCreated.
        if (resumedOnce) {
            presenter.loadFirstPage();
        }
        resumedOnce = true;
    }

    @Override
    protected int getAdapterType() {
        return 1;
    }

    @Override
    public int getFeedType() {
        return 2;
    }

}
