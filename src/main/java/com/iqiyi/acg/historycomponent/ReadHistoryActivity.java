/*
 * Hosts ReadHistoryFragment in the base container and styles the title bar: title text and color,
 * no divider, and a custom back icon. When the activity is recreated, it reuses the fragment the
 * FragmentManager restored instead of adding a second one. On both paths it sets the same page
 * source on the fragment.
 */
package com.iqiyi.acg.historycomponent;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

public class ReadHistoryActivity extends AcgBaseCompatTitleBarActivity {
    private ReadHistoryFragment readHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleColor(R.color.color_e61a1a1a);
        setTitleText("阅读历史");
        setDividerVisibleFlag(false);
        setBackIcon(R.drawable.nav_ic_back_public);
        // Makes the back button fill the bar's height, sized as a square of the action-bar height
        // with a left padding, after removing its margins.
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backLayoutParams.setMargins(0, 0, 0, 0);
        backLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        backLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.common_action_bar_height);
        backButton.setLayoutParams(backLayoutParams);
        backButton.setPadding(getResources().getDimensionPixelSize(R.dimen.common_margin_left), 0, 0, 0);
        // Restored state may already hold the fragment in the container. Adding a new one there
        // would stack two copies, so the restored one is reused and the method returns early.
        if (savedInstanceState != null && getSupportFragmentManager()
                .findFragmentById(R.id.base_fg_act_ll_container1) instanceof ReadHistoryFragment) {
            readHistoryFragment = (ReadHistoryFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.base_fg_act_ll_container1);
            readHistoryFragment.setRPageSource2("first_page_recommend_tab");
            return;
        }
        readHistoryFragment = new ReadHistoryFragment();
        readHistoryFragment.setRPageSource2("first_page_recommend_tab");
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.base_fg_act_ll_container1, readHistoryFragment)
                .commit();
    }
}
