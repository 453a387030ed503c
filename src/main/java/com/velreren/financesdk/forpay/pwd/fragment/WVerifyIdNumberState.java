/*
 * Asks for a name and an id number on the identity step of the password flow and passes them to a
 * presenter through getUserName and getUserId. Each resume logs an event and calls
 * presenter.getUserInfo(). onResumeExtra wires the title, the step labels, the field watchers and
 * the Next button. Each field's length watcher sets a flag and its clear icon, then recomputes
 * whether Next is enabled. When the presenter calls showBalanceError, the fragment opens
 * WSetPwdState with the entered values and the token from its own arguments.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bindphone.presenter.IdentityVerifyPresenter;
import com.velreren.financesdk.forpay.bindphone.presenter.SetPasswordPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.paypwd.contract.BalanceView;
import com.velreren.financesdk.forpay.paypwd.contract.UserInfoView;
import com.velreren.financesdk.forpay.pwd.models.WGetBalanceModel;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.CardNumberWatcherUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.ProgressCallback;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

/**
 * 验证身份识别类
 */
public class WVerifyIdNumberState extends WalletBaseFragment implements BalanceView {

    /**
     * Set through setPresenter, or a new IdentityVerifyPresenter when null is passed. It also
     * serves as the title action and supplies the shared click listener.
     */
    private UserInfoView presenter;
    private EditText idNumEdt;
    private EditText nameEdt;
    private TextView nextBtn;
    private ImageView idClearImg;
    private ImageView nameClearImg;
    /**
     * Each flag is true while its field holds at least one character; no format is checked.
     */
    private boolean idValid = false;
    private boolean nameValid = false;

    /**
     * Sets up the id-number field. Its clear icon uses the presenter's goBack() listener, and its
     * watcher updates idValid and Next.
     */
    private void restoreSavedState() {
        idNumEdt = (EditText) findViewOf(R.id.p_w_id_edt);
        idClearImg = (ImageView) findViewOf(R.id.p_w_id_close_img);
        idClearImg.setOnClickListener(presenter.goBack());
        CardNumberWatcherUtils.addLengthWatcher(idNumEdt, new ProgressCallback() {
            @Override
            public void onProgress(int length) {
                // e.g. typing one character shows the clear icon; emptying the field hides it and
                // disables Next.
                if (length > 0) {
                    idValid = true;
                    idClearImg.setVisibility(View.VISIBLE);
                } else {
                    idValid = false;
                    idClearImg.setVisibility(View.GONE);
                }
                saveToArguments();
            }
        });
    }

    /**
     * Same setup for the name field, updating nameValid.
     */
    private void restoreFromArguments() {
        nameEdt = (EditText) findViewOf(R.id.p_w_name_edt);
        nameClearImg = (ImageView) this.findViewOf(R.id.p_w_name_close_img);
        nameClearImg.setOnClickListener(presenter.goBack());
        CardNumberWatcherUtils.addLengthWatcher(nameEdt, new ProgressCallback() {

            @Override
            public void onProgress(int length) {
                if (length > 0) {
                    nameValid = true;
                    nameClearImg.setVisibility(View.VISIBLE);
                } else {
                    nameValid = false;
                    nameClearImg.setVisibility(View.GONE);
                }
                saveToArguments();
            }
        });
    }

    private void createViewStateBundle() {
        nextBtn = (TextView) findViewOf(R.id.p_w_next_btn);
        // Follows whether both fields are currently filled in.
        saveToArguments();
        nextBtn.setOnClickListener(presenter.goBack());
    }

    // The next button is enabled only when both name and id are filled in
    private void saveToArguments() {
        if (nameValid && idValid) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    @Override
    protected void initScheduleViews() {
        super.initScheduleViews();
        // Config value 1000 marks the first two steps. Value 1002 marks them too and relabels all
        // three notices, and other values keep the base setup.
        if (PayConfigHolder.getValue() == 1000) {
            selectFirstStep();
            selectSecondStep();
        } else if (PayConfigHolder.getValue() == 1002) {
            selectFirstStep();
            selectSecondStep();
            firstNoticeInfo.setText(getString(R.string.p_w_verify_tel));
            secondNoticeInfo.setText(getString(R.string.p_w_verify_id));
            thirdNoticeInfo.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    @Override
    protected void onResumeExtra() {
        // Runs on every resume. Watchers are added only when the field views are new, so each
        // field keeps a single watcher.
        bindTitleAction(presenter);
        initScheduleViews();
        // Comparing with the current view detects a recreated layout, which needs fresh field
        // setup.
        if (nameEdt == null || nameEdt != findViewOf(R.id.p_w_name_edt)) {
            restoreFromArguments();
            restoreSavedState();
        }
        // Runs on every resume, so Next reflects the current flags.
        createViewStateBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_id, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent("22", "verify_identity", null, null);
        // The user info is requested again on every resume.
        presenter.getUserInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the page event together with stayDuration.
        Analytics.trackEvent("22", "verify_identity", stayDuration);
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void setPresenter(UserInfoView presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new IdentityVerifyPresenter(getActivity(), this);
        }
    }

    @Override
    public String getUserName() {
        return nameEdt != null ? nameEdt.getText().toString().trim() : "";
    }

    @Override
    public void showBalance(WGetBalanceModel wGetBalanceModel) {
        if (!isAdded()) {
            return;
        }

        // A non-null result moves focus to the name field and opens the soft keyboard; null does
        // nothing.
        if (wGetBalanceModel != null) {
            nameEdt.requestFocus();
            ActivityUtil.showSoftInput(getActivity());
        }
    }

    @Override
    public void showError(String errorMsg) {
        dismissDialogs();
        showErrorToast(errorMsg);
    }

    @Override
    public void refreshBalance() {
        if (nameEdt != null) {
            // Clears only the name field.
            nameEdt.setText("");
        }
    }

    @Override
    public String getUserId() {
        return idNumEdt != null ? idNumEdt.getText().toString().trim() : "";
    }

    @Override
    public void hideBalance() {
        if (idNumEdt != null) {
            // Clears only the id field.
            idNumEdt.setText("");
        }
    }

    // kept from the page's base of another version; nothing here overrides it
    public boolean isActivityDestroyed() {
        // Delegates to the presenter's shouldDismiss().
        return presenter.shouldDismiss();
    }

    @Override
    public void onBackHandled() {
        if (PasswordKeyboard.dismiss()) {
            return;
        }

        // With config value 1000, back goes through onSmsInputCancel; otherwise the whole activity
        // is finished.
        if (PayConfigHolder.getValue() == 1000) {
            onSmsInputCancel();
        } else {
            ActivityUtil.finishActivity(getActivity());
        }
    }

    @Override
    public void showBalanceError() {
        dismissDialogs();
        WSetPwdState setPwdState = new WSetPwdState();
        Bundle bundle = new Bundle();
        // The token and old password come from this fragment's arguments, which must be set.
        // card_id and real_name are the entered id and name, and no fromProcess is added here.
        bundle.putString("token", getArguments().getString("token"));
        bundle.putString("old_password", getArguments().getString("old_password"));
        bundle.putString("card_id", getUserId());
        bundle.putString("real_name", getUserName());
        setPwdState.setArguments(bundle);
        new SetPasswordPresenter(getActivity(), setPwdState);
        showFragmentWithStack(setPwdState, true);
    }
}
