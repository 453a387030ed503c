/*
 * Hosts one of two topic lists under a white title bar, choosing the fragment from the integer
 * extra "topic_list". A missing extra defaults to 0 and shows TopicTabFragment; any other value
 * shows the followed-topics list.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.topic.list.FollowTopicListFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;

public class TopicListActivity extends AcgBaseCompatTitleBarActivity {
    @Override
    protected void initStatusBarSpace(StatusBarSpace statusBarSpace) {
        super.initStatusBarSpace(statusBarSpace);
        statusBarSpace.setBackgroundColor(getResources().getColor(R.color.color_ffffffff));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleColor(R.color.color_e61a1a1a);
        setBackIcon(R.drawable.nav_ic_back_public);
        // Reshapes the back button into a full-height button whose width equals the action bar
        // height, with left padding only, so its touch area spans the whole bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = getResources().getDimensionPixelSize(R.dimen.common_action_bar_height);
        backButton.setLayoutParams(params);
        backButton.setPadding(getResources().getDimensionPixelSize(R.dimen.common_margin_left), 0, 0, 0);
        setDividerVisibleFlag(false);
        actionBarLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffffff));

        int type = getIntent().getIntExtra("topic_list", 0);//0话题广场 1我关注的话题
        AcgBaseCompatMvpFragment fragment = null;
        // Every non-zero value, such as 1 or 5, takes the followed-topics branch.
        if (type == 0) {
            setTitleText("话题");
            fragment = new TopicTabFragment();
        } else {
            setTitleText("我关注的话题");
            fragment = FollowTopicListFragment.newInstance(false);
        }

        // replace swaps out any fragment already in the container, including one restored after
        // recreation, so only one list is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_fg_act_ll_container1, fragment).commit();
    }

}
