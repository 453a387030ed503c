/*
 * Collects a report on one item: the user ticks any of five reason boxes, where the fifth reveals
 * a free-text field, and the title-bar action sends the ticked indices plus the typed text through
 * a presenter that is created on first submit. Submit stays enabled only while a valid reason
 * exists and no request is running. updateSubmitState recomputes that after every box toggle,
 * every edit of the text and every failure. Success shows a toast and closes the screen; failure
 * shows the most specific message available and lets the user retry. The report id and type come
 * from the launching intent.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.presenter.ReportPresenter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.KeyboardScrollHelper;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.KeyboardFitHelper;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentReportActivity extends AcgBaseCompatTitleBarActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, ReportPresenter.ReportCallback {
    KeyboardScrollHelper keyboardHelper;
    ScrollView scrollContent;
    View progressBar;

    private List<CheckBox> reasonBoxes;
    EditText otherReasonEdit;

    String reportId; // 举报评论等Id
    int reportType; // 举报类型
    /**
     * submittable is the only gate report() checks and mirrors the action's colour; reporting is
     * true from a submit until its failure callback.
     */
    private boolean submittable = false;
    private boolean reporting = false;

    ReportPresenter reportPresenter;

    /**
     * Only stores the flag and recolours the title-bar action; the action stays clickable, which
     * is why report() rechecks submittable.
     */
    private void setSubmitEnabled(boolean enabled) {
        submittable = enabled;
        setActionTextColor(submittable ? R.color.common_green : R.color.common_green_inactive);
    }

    /**
     * Builds the presenter once and registers it as a lifecycle observer; it is called from
     * report(), so no presenter exists until the first submit.
     */
    private void initPresenter() {
        if(reportPresenter == null) {
            reportPresenter = new ReportPresenter(this, this);
            reportPresenter.setLifecycleOwner(this);
            getLifecycle().addObserver(reportPresenter);
        }
    }

    @Override
    public void onReportSuccess() {
        ToastUtils2.showToast(this, R.string.report_succeed);
        finish();
    }

    /**
     * Message priority: no network first, then the server's description if non-empty, then the
     * generic failure string.
     */
    @Override
    public void onReportFailed(String desc) {
        if (! NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, R.string.network_error);
        } else if(! TextUtils.isEmpty(desc)) {
            ToastUtils2.showToast(this, desc);
        } else {
            ToastUtils2.showToast(this, R.string.report_failed);
        }
        progressBar.setVisibility(View.GONE);
        reporting = false;
        // Re-evaluated from the current boxes, so the user can retry after a failure.
        updateSubmitState();
    }

    /**
     * Joins the zero-based indices of ticked boxes with commas, e.g. boxes one, three and five
     * ticked gives "0,2,4": each index gets a trailing comma and the last one is removed. Nothing
     * ticked gives "".
     */
    private String collectReasons() {
        StringBuilder typeBuilder = new StringBuilder();
        for (int i = 0; i < reasonBoxes.size(); i++) {
            CheckBox box = reasonBoxes.get(i);
            if (box.isChecked()) {
                typeBuilder.append(i).append(",");
            }
        }
        if (typeBuilder.length() > 0) {
            typeBuilder.deleteCharAt(typeBuilder.length() - 1);
        }
        return typeBuilder.toString();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otherReasonEdit.getWindowToken(), 0);
    }

    /**
     * Any of the first four boxes is enough, while the fifth counts only with non-empty text. E.g.
     * only the fifth ticked and the text empty gives disabled; typing one character triggers
     * afterTextChanged and enables it, unless a request is still running.
     */
    private void updateSubmitState() {
        boolean hasReason = false;
        for (int i = 0; i < reasonBoxes.size() - 1; i++) {
            CheckBox box = reasonBoxes.get(i);
            if (box.isChecked()) {
                hasReason = true;
                break;
            }
        }
        // Index 4 is the fifth box in the order initView adds them, so this depends on that list
        // order.
        CheckBox other = reasonBoxes.get(4);
        if (other.isChecked() && !TextUtils.isEmpty(otherReasonEdit.getText().toString())) {
            hasReason = true;
        }
        setSubmitEnabled(hasReason && !reporting);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the fifth box clears its text either way, so old text never counts toward a
        // reason. The text watcher is attached only while the box is ticked.
        if (buttonView.getId() == R.id.report_reason_05) {
            otherReasonEdit.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            otherReasonEdit.setText("");
            if (isChecked) {
                otherReasonEdit.addTextChangedListener(this);
                showKeyboard();
            } else {
                otherReasonEdit.removeTextChangedListener(this);
                hideKeyboard();
            }
        }
        updateSubmitState();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(otherReasonEdit, 0);
    }

    /**
     * The order boxes are added here fixes both the indices collectReasons sends and the index 4
     * that updateSubmitState treats as the free-text reason.
     */
    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        otherReasonEdit = findViewById(R.id.report_other_reason);
        scrollContent = findViewById(R.id.report_scroll_content);

        CheckBox reasonBox01 = findViewById(R.id.report_reason_01);
        CheckBox reasonBox02 = findViewById(R.id.report_reason_02);
        CheckBox reasonBox03 = findViewById(R.id.report_reason_03);
        CheckBox reasonBox04 = findViewById(R.id.report_reason_04);
        CheckBox reasonBox05 = findViewById(R.id.report_reason_05);

        reasonBox01.setOnCheckedChangeListener(this);
        reasonBox02.setOnCheckedChangeListener(this);
        reasonBox03.setOnCheckedChangeListener(this);
        reasonBox04.setOnCheckedChangeListener(this);
        reasonBox05.setOnCheckedChangeListener(this);

        reasonBoxes = new ArrayList<>();
        reasonBoxes.add(reasonBox01);
        reasonBoxes.add(reasonBox02);
        reasonBoxes.add(reasonBox03);
        reasonBoxes.add(reasonBox04);
        reasonBoxes.add(reasonBox05);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_report);
        KeyboardFitHelper.assistActivity(this);

        initView();

        // A missing type yields 0, which makes report() use the default-type request.
        reportType = IntentUtils.getIntExtra(getIntent(), "REPORT_TYPE", 0);
        reportId = IntentUtils.getStringExtra(getIntent(), "REPORT_ID");

        setTitle(R.string.report_title);
        setActionTextResWithClick(R.string.report_submit, this::report);
        setTitleTextSizeWithUnit(2, 15.0F);

        // Starts disabled because no box is ticked yet.
        setSubmitEnabled(false);

        // The helper attached here is detached and released in onDestroy.
        keyboardHelper = new KeyboardScrollHelper(this, scrollContent);
        keyboardHelper.attach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is null if the user never submitted.
        if (reportPresenter != null) {
            reportPresenter.detachView();
        }

        if(keyboardHelper != null) {
            keyboardHelper.detach();
            keyboardHelper.release();
        }
    }

    /**
     * A missing report id closes the screen without any request; otherwise nothing happens unless
     * submittable is set. The edit's text is sent as-is.
     */
    public void report(View view) {

        if (TextUtils.isEmpty(reportId)) {
            finish();
            return;
        }

        if (!submittable) {
            return;
        }

        initPresenter();
        String reason = otherReasonEdit.getText().toString();
        String typeStr = collectReasons();

        // A non-zero type from the intent selects reportByType.
        if (reportType != 0) {
            reportPresenter.reportByType(reportId, typeStr, reason);
        } else {
            reportPresenter.reportByDefaultType(reportId, typeStr, reason);
        }

        // Submit is disabled while the request runs to avoid duplicate reports; success finishes
        // the screen, failure re-evaluates it.
        progressBar.setVisibility(View.VISIBLE);
        reporting = true;
        setSubmitEnabled(false);
        hideKeyboard();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires only while the fifth box is ticked, since the watcher is attached only then.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }
}
