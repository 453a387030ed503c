/*
 * Form for creating an album from a title and a description, opened by AlbumListActivity for a
 * result. Two text watchers keep the title to at most 10 characters after line-break cleaning and
 * the description to at most 200. They enable the finish button only when both fields have
 * non-blank text. Finish cleans both fields and passes them to CreateAlbumPresenter, which answers
 * through onCreateSuccess, returning the new album under new_album_bean and closing, or
 * onCreateFailed, showing a toast and keeping the form open. Touches outside the focused field
 * hide the keyboard, and foreground time is summed and handed to the presenter on destroy.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.presenter.CreateAlbumPresenter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.StringCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class CreateAlbumActivity extends AcgBaseCompatMvpActivity<CreateAlbumPresenter> implements CreateAlbumView, View.OnClickListener {
    private EditText titleEdit;
    private EditText briefEdit;
    private TextView finishButton;
    private ImageView backButton;

    private TextWatcher titleWatcher;
    private TextWatcher briefWatcher;

    private long resumeTime;
    private long totalDuration;

    /**
     * Set to this in onCreate before initView, because the watchers and the result callbacks use
     * it for toasts.
     */
    private Context context;
    private LoadingDialog2 loadingDialog;


    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.create_album_back);
        finishButton = (TextView) findViewById(R.id.create_album_finish);
        titleEdit = (EditText) findViewById(R.id.create_album_title);
        briefEdit = (EditText) findViewById(R.id.create_album_brief);
    }

    private void updateFinishButtonState() {
        // Trimmed text is measured, so whitespace-only input keeps finish disabled.
        finishButton.setEnabled(briefEdit.getText().toString().trim().length() > 0 &&
                titleEdit.getText().toString().trim().length() > 0);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        briefWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String desc = s.toString();
                // Typing or pasting past 200 characters shows a toast; 250 characters are cut to
                // the first 200, with the cursor moved to the end.
                if (desc.length() > 200) {
                    ToastUtils2.showToast(context, R.string.over_album_content_limit_tip);
                    desc = desc.substring(0, 200);

                    // The watcher is detached around setText so the rewrite does not trigger
                    // onTextChanged again.
                    briefEdit.removeTextChangedListener(briefWatcher);
                    briefEdit.setText(desc);
                    briefEdit.setSelection(desc.length());
                    briefEdit.addTextChangedListener(briefWatcher);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButtonState();
            }
        };
        briefEdit.addTextChangedListener(briefWatcher);

        titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String title = s.toString();
                    // The cleaned title is cut to its first 10 characters, so a 14-character title
                    // becomes 10, with the cursor at the end.
                    String finalTitle = StringCleaner.stripLineBreaks(title, false);
                    int length = finalTitle.length();
                    if (length > 10) {
                        finalTitle = finalTitle.substring(0, 10);
                    }
                    // The comparison ignores case, so the field is rewritten only when cleaning or
                    // cutting changed more than letter case.
                    if (!title.equalsIgnoreCase(finalTitle)) {
                        titleEdit.removeTextChangedListener(titleWatcher);
                        titleEdit.setText(finalTitle);
                        titleEdit.setSelection(finalTitle.length());
                        titleEdit.addTextChangedListener(titleWatcher);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButtonState();
            }
        };
        titleEdit.addTextChangedListener(titleWatcher);

        briefEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mPresenter.onAlbumChanged("hdam0102", "mkalbum_intro");
            }
        });

        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mPresenter.onAlbumChanged("hdam0102", "mkalbum_title");
            }
        });

        // Focuses the title and opens the keyboard, then sets finish disabled for the still-empty
        // fields.
        focusTitleInput();
        updateFinishButtonState();
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void focusTitleInput() {
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(titleEdit, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked, and the event is always passed on, so
        // the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreateFailed(Throwable error) {
        dismissLoadingDialog();
        // When offline, the network message is shown instead of any server text.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
            return;
        }
        String message = getResources().getString(R.string.create_album_failed);
        // A non-empty ApiException message replaces the default failure text.
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            if (!TextUtils.isEmpty(apiException.getMessage())) {
                message = apiException.getMessage();
            }
        }
        ToastUtils2.showToast(context, message);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            mPresenter.onAlbumChanged("hdam0101", "mkalbum_back");
            finish();
        } else if (v == finishButton) {
            mPresenter.onAlbumChanged("hdam0101", "mkalbum_done");
            // Cleaning can leave a field empty even though finish was enabled; in that case the
            // tap does nothing past the tracking call.
            String title = StringCleaner.collapseSpaces(titleEdit.getText().toString().trim());
            String brief = StringCleaner.cleanText(briefEdit.getText().toString(), false, false);
            brief = StringCleaner.stripLineBreaks(brief, true);
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(brief)) {
                return;
            }
            mPresenter.createAlbum(title, brief);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setStatusBarMode(this, 1, true, Color.WHITE, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_activity);
        context = this;
        bindViews();
        initView();
        mPresenter.onReset();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.handleTick(totalDuration);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the matching onResume to the total reported on destroy.
        totalDuration += System.currentTimeMillis() - resumeTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public CreateAlbumPresenter getPresenter() {
        return new CreateAlbumPresenter(this);
    }

    private void hideKeyboard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (token != null && imm != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // True only when the focused view is an EditText and the touch falls outside its bounds
    private boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons count a touch exactly on the field's edge as outside.
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    @Override
    public void onCreateSuccess(FeedAlbumBean album) {
        dismissLoadingDialog();
        // A null album is treated as a failure: a toast is shown and the form stays open.
        if(album == null) {
            ToastUtils2.showToast(context, R.string.create_album_failed);
            return;
        }
        Intent intent = new Intent();
        album.setType(33);
        // AlbumListActivity reads this extra in onActivityResult and inserts the album when it has
        // both an id and a title.
        intent.putExtra("new_album_bean", album);
        ToastUtils2.showToast(context, R.string.create_album_success);
        setResult(RESULT_OK, intent);
        finish();
    }
}
