/*
 * Shows a user's posts under the title bar by putting a PersonCenterFeedFragment, built from the
 * user_id extra and true, into the content container in place of what is there.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.os.Bundle;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterFeedFragment;

public class FeedListActivity extends BaseActionBarActivity {
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        setActionBarTitle("我的帖子");
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, PersonCenterFeedFragment.newInstance(userId, true)).commit();
    }
}
