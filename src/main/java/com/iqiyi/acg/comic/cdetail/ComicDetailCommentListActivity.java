/*
 * Shows a comment list screen under a white title bar with a back button. On a fresh start the
 * comment fragment is built by a MarchManager request carrying the intent's extras; on recreation
 * it is restored from saved state. Either way it replaces whatever is in the fragment container,
 * and onSaveInstanceState stores it under the key that the restore reads.
 */
package com.iqiyi.acg.comic.cdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

public class ComicDetailCommentListActivity extends AcgBaseCompatActivity {

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private AcgBaseCompatFragment commentFragment;

    private void initDetailViews() {
    }

    /**
     * The intent's extras go into the request through putAll; the fragment sits two getResult
     * calls deep in the execution result and is cast to AcgBaseCompatFragment.
     */
    private AcgBaseCompatFragment createCommentFragment() {
        Bundle extra = getIntent().getExtras();
        MarchManager.RequestBuilder requestBuilder = MarchManager
                .createRequest("COMIC_COMMENT_DETAIL", this,
                        "ACTION_COMIC_DETAIL_COMMENT_LIST");

        requestBuilder.putAll(extra);

        requestBuilder.setContext(this);
        return (AcgBaseCompatFragment) requestBuilder.build().execute().getResult().getResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comic_activity_pure_comic_comment_list);

        // Looked up first because the second ImmersionBar is given this layout to pad.
        titleLayout = findViewById(R.id.rl_detail_title);
        // First builder styles the status bar white with dark icons; the second pads the title
        // layout beneath it. Each applies on its own init() call.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.white);
        statusBar.statusBarDarkFont(true);
        statusBar.init();
        ImmersionBar titleBar = ImmersionBar.with(this);
        titleBar.titleBar(titleLayout);
        titleBar.init();

        backButton = findViewById(R.id.img_detail_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicDetailCommentListActivity.this.finish();
            }
        });

        FrameLayout layout = findViewById(R.id.fragment_comment);

        initDetailViews();
        // A fresh start builds the fragment; a recreation restores the one saved under the
        // "comment" key in onSaveInstanceState.
        if(savedInstanceState == null) {
            commentFragment = createCommentFragment();
        }else {
            // Reads back the fragment that onSaveInstanceState stored under the comment key.
            commentFragment = (AcgBaseCompatFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "comment");
        }
        // Runs in both branches, so a restored fragment is also placed in the fragment_comment
        // container again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_comment, commentFragment)
                .commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the current fragment under comment, the key onCreate reads when
        // savedInstanceState is non-null.
        getSupportFragmentManager().putFragment(outState, "comment", commentFragment);
    }
}
