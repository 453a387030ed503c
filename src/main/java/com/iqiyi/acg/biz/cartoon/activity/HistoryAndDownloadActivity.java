/*
 * Shows the reading-history list in one container, taking the edit-capable fragment from the
 * "AcgHistoryComponent" component through MarchManager. After recreation it reuses the fragment
 * the FragmentManager restored instead of creating another one. The title bar's action text starts
 * as the edit label and sends clicks to the fragment's onEdit. A subscription to the fragment's
 * edit state changes that text and its visibility, and onDestroy disposes of it.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/mine_history_and_download")
public class HistoryAndDownloadActivity extends AcgBaseCompatTitleBarActivity {

    private void openHistory() {
        loadHistoryFragment();
    }

    private AcgBaseCompatMvpEditFragment editFragment;
    private void loadHistoryFragment() {
        setTitleText("\u5386\u53f2\u8bb0\u5f55");
        Bundle args = new Bundle();
        // Action code 6 is passed to the component unchanged; the value the component returns must
        // be an AcgBaseCompatMvpEditFragment or the cast throws.
        args.putInt("action", 6);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.setContext(this);
        builder.putAll(args);
        editFragment = (AcgBaseCompatMvpEditFragment) builder.build().execute().getValue();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.base_fg_act_ll_container1, editFragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("key_type", 0);
        // When state is restored the FragmentManager has already re-added the fragment, so adding
        // a new one here would put two fragments in the container.
        Object restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.base_fg_act_ll_container1);
        if (restored instanceof AcgBaseCompatMvpEditFragment) {
            editFragment = (AcgBaseCompatMvpEditFragment) restored;
            setTitleText("\u5386\u53f2\u8bb0\u5f55");
        } else switch (type) {
            case 0:
                loadHistoryFragment();
                break;
            case 1:
                openHistory();
                break;
        }
        setActionTextResWithClick(R.string.shelf_edit, editClickListener);
        // Subscribes to whichever fragment was chosen above; the Disposable is kept so onDestroy
        // can stop updates once the activity is gone.
        disposable = editFragment.subscribeEditState(editModeListener);
    }

    private Disposable disposable;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editFragment == null)
                return;
            editFragment.onEdit();
        }
    };

    private Consumer<Integer> editModeListener = mode -> {
        // Mode 0 hides the action text, 1 shows it as a cancel label, and 2 shows it as the edit
        // label again; other values change nothing.
        if (mode == 0) {
            setActionBarVisible(false);
        } else if (mode == 1) {
            setActionTextRes(R.string.cancle);
            setActionBarVisible(true);
        } else if (mode == 2) {
            setActionBarVisible(true);
            HistoryAndDownloadActivity.this.setActionTextRes(R.string.shelf_edit);
        }
    };
}
