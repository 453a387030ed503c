/*
 * Implements a screen for reporting a comment or reply: the user ticks one or more of seven reason
 * checkboxes, types free text when the seventh is ticked, and submits through the title-bar
 * action. The static start method packs the target id and a reply flag into the intent that
 * onCreate reads back. Every checkbox or text change recomputes whether submit is allowed.
 * Submitting lazily builds a ReportPresenter and sends the mapped reason codes and text. Its
 * callbacks either close the page or restore the form.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.presenter.ReportPresenter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.KeyboardFitHelper;
import com.iqiyi.acg.runtime.baseutils.KeyboardScrollHelper;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报评论页面
 */
public class ComicCommentReportActivity extends AcgBaseCompatTitleBarActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, ReportPresenter.ReportView {
    /**
     * Intent key for the flag choosing between reportReply and reportComment; start and onCreate
     * both use it, so the sender and reader agree on the key.
     */
    public static String reportCommentFlagKey = "IS_REPORT_COMMENT_COMMENTS";
    /**
     * Filled by initView in layout order; index 6 must stay the "other" box, since
     * updateSubmitState and the reasonCodes array rely on that position.
     */
    private List<CheckBox> reasonBoxes;

    // Reason code sent for each checkbox, in checkbox order
    private int[] reasonCodes = {0, 1, 2, 3, 5, 6, 4};

    ScrollView contentScroll;

    EditText otherReasonInput;

    String reportId;
    private boolean reportComments;

    ReportPresenter presenter;

    /**
     * Gates report and mirrors the action text colour; only setSubmitEnabled changes it.
     */
    private boolean submitEnabled = false;
    /**
     * True between a submit and the failure callback, so updateSubmitState cannot re-enable submit
     * while a request is pending.
     */
    private boolean reporting = false;

    KeyboardScrollHelper scrollHelper;

    private void setSubmitEnabled(boolean isEnabled) {
        submitEnabled = isEnabled;
        setActionTextColor(submitEnabled ? R.color.common_green : R.color.common_green_inactive);
    }

    /**
     * Built on the first submit only; registering it as a lifecycle observer ties it to this
     * activity, and onDestroy detaches it only if it was created.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new ReportPresenter(this, this);
            presenter.setLifecycleOwner(this);
            getLifecycle().addObserver(presenter);
        }
    }

    /**
     * Joins the codes of checked boxes with commas, in box order; e.g. the first, fourth and
     * seventh boxes checked give "0,3,4". The trailing comma is dropped, and no checked box gives
     * an empty string.
     */
    private String collectReasonCodes() {
        StringBuilder codesBuilder = new StringBuilder();
        for (int i = 0; i < reasonBoxes.size(); i++) {
            CheckBox box = reasonBoxes.get(i);
            // The length check skips any box that has no matching entry in reasonCodes.
            if (box.isChecked() && i < reasonCodes.length) {
                codesBuilder.append(reasonCodes[i]).append(",");
            }
        }
        if (codesBuilder.length() > 0) {
            codesBuilder.deleteCharAt(codesBuilder.length() -1);
        }
        return codesBuilder.toString();
    }

    View progressBar;

    private void hideKeyboard() {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(otherReasonInput.getWindowToken(), 0);
    }

    private void showKeyboard() {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(otherReasonInput, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_comment_report);
        KeyboardFitHelper.assistActivity(this);
        initView();

        setTitle(R.string.report_title);
        setActionTextResWithClick(R.string.report_submit, this::report);
        setTitleTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, 15f);
        setSubmitEnabled(false);

        // An absent or empty id is caught later in report, which then just closes the page.
        reportId = IntentUtils.getStringExtra(getIntent(), "REPORT_ID");
        reportComments = IntentUtils.getBooleanExtra(getIntent(), reportCommentFlagKey, false);

        scrollHelper = new KeyboardScrollHelper(this, contentScroll);
        scrollHelper.attach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Detached before release, undoing the attach made in onCreate.
        if (scrollHelper != null) {
            scrollHelper.detach();
            scrollHelper.release();
        }
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);

        otherReasonInput = (EditText) findViewById(R.id.report_other_reason);
        contentScroll = (ScrollView) findViewById(R.id.report_scroll_content);
        CheckBox reason01Box = (CheckBox)findViewById(R.id.report_reason_01);
        CheckBox reason02Box = (CheckBox)findViewById(R.id.report_reason_02);
        CheckBox reason03Box = (CheckBox)findViewById(R.id.report_reason_03);
        CheckBox reason04Box = (CheckBox)findViewById(R.id.report_reason_04);
        CheckBox reason05Box = (CheckBox)findViewById(R.id.report_reason_05);
        CheckBox reason06Box = (CheckBox)findViewById(R.id.report_reason_06);
        CheckBox reason07Box = (CheckBox)findViewById(R.id.report_reason_07);

        reason01Box.setOnCheckedChangeListener(this);
        reason02Box.setOnCheckedChangeListener(this);
        reason03Box.setOnCheckedChangeListener(this);
        reason04Box.setOnCheckedChangeListener(this);
        reason05Box.setOnCheckedChangeListener(this);
        reason06Box.setOnCheckedChangeListener(this);
        reason07Box.setOnCheckedChangeListener(this);
        
        reasonBoxes = new ArrayList<>();
        reasonBoxes.add(reason01Box);
        reasonBoxes.add(reason02Box);
        reasonBoxes.add(reason03Box);
        reasonBoxes.add(reason04Box);
        reasonBoxes.add(reason05Box);
        reasonBoxes.add(reason06Box);
        reasonBoxes.add(reason07Box);
    }

    public void report(View view) {
        if (TextUtils.isEmpty(reportId)) {
            finish();
            return;
        }
        // Taps do nothing while no valid reason is selected or a request is pending, because both
        // leave submitEnabled false.
        if (submitEnabled) {
            initPresenter();
            String other = otherReasonInput.getText().toString();
            String codes = collectReasonCodes();
            // The flag from the intent picks reportReply when true and reportComment otherwise;
            // both receive the same id, codes and text.
            if (reportComments) {
                presenter.reportReply(reportId, codes, other);
            } else {
                presenter.reportComment(reportId, codes, other);
            }

            progressBar.setVisibility(View.VISIBLE);
            reporting = true;
            // Disabled until the presenter answers; onReportFailed re-evaluates it, while
            // onReportSuccess closes the page.
            setSubmitEnabled(false);
            hideKeyboard();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    // Submit is enabled when any of the first six reasons is checked,
    // or the "other" reason is checked with non-empty text
    private void updateSubmitState() {
        boolean needEnable = false;
        // Indices 0 to 5 are the six fixed reasons; index 6 is handled below together with the
        // text check.
        for (int i = 0; i < 6; i++) {
            CheckBox box = reasonBoxes.get(i);
            if (box.isChecked()) {
                needEnable = true;
                break;
            }
        }

        needEnable = needEnable || (reasonBoxes.get(6).isChecked() && !TextUtils.isEmpty(otherReasonInput.getText().toString()));

        // E.g. with only the seventh box checked and empty text, submit stays disabled until a
        // character is typed, which afterTextChanged reports here.
        setSubmitEnabled(needEnable && !reporting);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.report_reason_07) {
            // INVISIBLE rather than GONE keeps the field's space in the layout. The text is
            // cleared on every toggle, so re-checking starts empty.
            otherReasonInput.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            otherReasonInput.setText("");
            if (isChecked) {
                // The watcher is attached only while the seventh box is checked, and after the
                // text was cleared, so typing affects submit only when that reason is selected.
                otherReasonInput.addTextChangedListener(this);
                showKeyboard();
            } else {
                otherReasonInput.removeTextChangedListener(this);
                hideKeyboard();
            }
        }

        // Runs for every box, including the seventh after its text was cleared.
        updateSubmitState();
    }

    @Override
    public void onReportFailed(String error) {
        // The toast is chosen by connectivity at callback time, not by the error string.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(this, R.string.comic_comment_report_failed);
        }
        progressBar.setVisibility(View.GONE);
        reporting = false;
        // Re-evaluated from the current boxes, which may have changed while the request was pending.
        updateSubmitState();
    }

    @Override
    public void onReportSuccess() {
        ToastUtils2.showToast(this, R.string.report_succeed);
        // Closing the page here is why submit is never re-enabled after a success.
        finish();
    }

    /**
     * Entry point for other screens; the extras it sets are the ones onCreate reads back.
     */
    public static void start(Context context, String reportId, boolean reportComments) {
        Intent intent = new Intent(context, ComicCommentReportActivity.class);
        intent.putExtra("REPORT_ID", reportId);
        intent.putExtra(reportCommentFlagKey, reportComments);
        context.startActivity(intent);
    }
}
