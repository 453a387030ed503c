package com.iqiyi.acg.comichome.classify;

import android.os.Bundle;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

/**
 * The classify screen, opened from the home action bar's category button and the "classify"
 * route: the title bar over the classify page (ClassifyFragment).
 */
public class ClassifyListActivity extends AcgBaseCompatTitleBarActivity {
    private static final String FRAGMENT_TAG = "home_classify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_classify_list);
        setTitleText(getString(R.string.home_classify_title));
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_classify_fragment_container, new ClassifyFragment(), FRAGMENT_TAG)
                    .commitNow();
        }
    }
}
