/*
 * A screen in a multi-step profile editor where the user sets a nickname and an avatar. The avatar
 * and nickname views belong to an EditInfoAvatarHelper, which handles avatar selection, QQ and
 * WeChat import, and saved state, and calls back into this fragment through the EditInfoView
 * methods. Tapping save checks the nickname and calls the inherited saveInfo, whose success path
 * ends in goToNextPage and opens the gender step. The title bar's left text opens an exit
 * confirmation that can finish the whole activity.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.exui.R;

import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardUtils;
import psdk.v.PTB;

public class MultiEditInfoNameIconUI extends MultiEditinfoFragment implements View.OnClickListener,
        EditInfoView {

    /**
     * Created in onCreateView, so every method that uses it assumes the view has already been
     * built.
     */
    private EditInfoAvatarHelper presenter;
    /**
     * Enabled only while an avatar has been uploaded and the trimmed nickname is non-empty;
     * refreshAvatarState recomputes this.
     */
    private TextView saveButton ;

    /**
     * Measures the nickname with CallerUtils.getTextLength and accepts lengths 4 to 30 inclusive.
     * A length of 3 or 31 shows a toast and returns before the keyboard is hidden or anything is
     * saved. Birthday and gender are passed as empty strings, so saveInfo leaves those cached
     * fields unchanged.
     */
    private void submitNickname() {
        AltPingbackSender.sendPassportAct("psprt_nkic_ok", getRpage());

        boolean pass = true;
        String inputNickname = presenter.nicknameEdit.getText().toString();

        //如果昵称不符合规范，给出错误提示，终止流程
        int nicknameLength = CallerUtils.getTextLength(inputNickname);
        if (nicknameLength < 4 || nicknameLength > 30) {
            ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
            pass = false;
        }

        if (!pass) {
            return;
        }

        KeyboardUtils.hideKeyboard(presenter.nicknameEdit);

        saveInfo(inputNickname, "", "");
    }

    @Override
    public void onEditCancel() {
        PassportLogger.log("MultiEditInfoNameIconUI--> ", "onResultNotOK");
    }

    @Override
    public void refreshAvatarState() {
        // Trimming means a nickname of only spaces keeps the button disabled, because "   " trims
        // to empty.
        saveButton.setEnabled(EditInfoAvatarHelper.isAvatarUploaded() &&
                !TextUtils.isEmpty(presenter.nicknameEdit.getText().toString().trim()));
    }

    @Override
    public void onNicknameChanged(String nickname) {
        refreshAvatarState();
    }

    @Override
    public void onUploadSuccess(String icon) {
        PassportLogger.log("MultiEditInfoNameIconUI--> ", "onUploadSuccess");
    }

    @Override
    protected void goToNextPage() {
        // Called by the base class only after the save animation ends successfully; these two
        // flags are set before the gender step is pushed.
        UserPrefs.setNick(false);
        EditInfoAvatarHelper.setFinishOnBack(true);
        activity.addFragment(new MultiEditInfoGenderUI(), "MultiEditInfoGenderUI", true);
    }

    /**
     * Returns early when the helper reports that it consumed the back action; otherwise it asks
     * the user to confirm leaving.
     */
    public void showExitDialog() {
        AccountUiHelper.hideSoftkeyboard(activity);
        if (presenter.onBackPressed()) {
            return;
        }
        // A null name is replaced with "" because String.format would otherwise print the word
        // "null" in the dialog title.
        String existuName = UserInfoHelper.getUname() == null ? "" : UserInfoHelper.getUname();
        String titxtText = String.format(getString(R.string.psdk_multieditinfo_exit), existuName);
        ConfirmDialog.showConfirm(activity, titxtText,
                getString(R.string.psdk_multieditinfo_exit_y), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming shows a toast and finishes the activity; the negative button
                        // has a null listener and only closes the dialog.
                        ToastHelper.showToast(activity, R.string.psdk_phone_my_account_reg_success);
                        activity.finish();
                    }
                }, getString(R.string.psdk_multieditinfo_exit_n), null);
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the helper after the base handling.
        presenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The QQ and WeChat branches can only run when onCreateView registered this listener on
        // those rows, which happens only when that login is available.
        if (viewId == R.id.iv_avatar) {
            AccountUiHelper.hideSoftkeyboard(activity);
            AltPingbackSender.sendPassportAct("psprt_icon", getRpage());
            presenter.showAvatarPopupMenu();

        } else if (viewId == R.id.rl_importqq) {
            AltPingbackSender.sendPassportAct("psprt_nkic_qq", getRpage());
            presenter.bindSocialAccount();

        } else if (viewId == R.id.tv_save) {
            submitNickname();

        } else if (viewId == R.id.rl_importwx) {
            AltPingbackSender.sendPassportAct("psprt_nkic_wx", getRpage());
            presenter.launchWechatAuth();

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup contentView, @Nullable Bundle savedInstanceState) {
        View iv = inflater.inflate(R.layout.psdk_multieditinfo_nameicon, contentView, false);
        // The helper receives the inflated view and savedInstanceState, and its avatar and
        // nickname fields are assigned right after construction, before resetLayout and before any
        // listener below is attached.
        presenter = new EditInfoAvatarHelper(activity, this, this, iv, savedInstanceState);
        presenter.avatarView = iv.findViewById(R.id.iv_avatar);
        presenter.nicknameEdit = iv.findViewById(R.id.tv_nickname);
        presenter.resetLayout();

        presenter.avatarView.setOnClickListener(this);

        // Tapping the nickname field only sends a pingback; its text changes reach this class
        // through onNicknameChanged.
        presenter.nicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("psprt_nkname", getRpage());
            }
        });

        PTB titleBar = iv.findViewById(R.id.phoneTitleLayout);
        titleBar.getLeftTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        View qqView = iv.findViewById(R.id.rl_importqq);
        View wxView = iv.findViewById(R.id.rl_importwx);
        saveButton = iv.findViewById(R.id.tv_save);

        saveButton.setOnClickListener(this);
        // When QQ login is disabled, the row is hidden and gets no click listener.
        if (PassportManager.getConfig().getSdkLogin().isQqLoginEnabled(activity)) {
            qqView.setOnClickListener(MultiEditInfoNameIconUI.this);
        } else {
            qqView.setVisibility(View.GONE);
        }

        // The WeChat row needs both WeChat login enabled and WeChat installed; if either check
        // fails, the row is hidden with no listener.
        boolean noWechat = !PassportManager.getConfig().getSdkLogin().isWechatLoginEnabled() ||
                !PBUtils.isWeChatInstalled(activity);
        if (noWechat) {
            wxView.setVisibility(View.GONE);
        } else {
            wxView.setVisibility(View.VISIBLE);
            wxView.setOnClickListener(MultiEditInfoNameIconUI.this);
        }
        return iv;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountUiHelper.hideSoftkeyboard(activity);
        // Clears the helper's temporary image, then deletes the QQ temporary image file named by
        // EditInfoAvatarHelper.qqImgTempName.
        presenter.clearTempImage();
        TempImageUtil.deleteTempImage(activity, EditInfoAvatarHelper.qqImgTempName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper writes its state here, and the same bundle comes back to its constructor as
        // savedInstanceState.
        presenter.saveState(outState);
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    /**
     * The fixed page id attached to every pingback sent from this screen.
     */
    private String getRpage() {
        return "psprt_nkic";
    }
}
