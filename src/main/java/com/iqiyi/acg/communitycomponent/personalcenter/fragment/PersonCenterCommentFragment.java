/*
 * Comments tab of the personal center: it reads the user id from the arguments, requests comment
 * pages from the presenter, and fills the adapter with the commented feeds it receives.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iqiyi.dataloader.beans.PersonalCommentBean;

public class PersonCenterCommentFragment extends AbsPersonCenterFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentType = 3;
        statisticsPageId = "hdpg0101";
        // The fragment must be created with arguments. A missing id becomes "".
        userId = getArguments().getString("extra_user_id", "");
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        presenter.loadComments(userId, isRefresh);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void showComments(boolean isRefresh, PersonalCommentBean bean) {
        super.showComments(isRefresh, bean);
        // The request is marked finished before the lifecycle check, so paging is not blocked
        // after the activity has gone.
        isRequesting = false;

        if (tabAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (isRefresh) {
            showContent();
        }

        // A null page clears the list and stops paging only on refresh. A null load-more result
        // leaves isEnd unchanged.
        if (bean == null) {
            if (isRefresh) {
                tabAdapter.setCommentedFeeds(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                tabAdapter.setCommentedFeeds(bean.contentList);
            } else {
                tabAdapter.appendCommentedFeeds(bean.contentList);
            }
            isEnd = bean.isEnd;
        }

        tabAdapter.setHasMore(isEnd);

        // An empty adapter after any page switches to the successful empty state.
        if (tabAdapter.getItemCount() == 0) {
            showEmpty(true);
        }
    }

}
