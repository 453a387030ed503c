/*
 * Half-screen fragment where the user types a single nickname and saves it. The save listener
 * checks the length, shows loading and calls PassportExtraApi.updatePersonalInfoNew with only the
 * nickname filled. On a "success" reply it writes the name into the cached UserInfo and moves on
 * through proceedAfterSave. Each edit is mirrored into LoginState, and createContentView reads it
 * back, so text typed earlier reappears when the fragment is built again. The NicknameEditHolder
 * changed flag is set only after a successful save, and it decides whether close and back finish
 * the host or return to the default info screen.
 */
package com.iqiyi.pexui.info.dialog;

import app.account.profile.NicknameEditHolder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import ui.dialog.DialogHelper;

public class LiteSingleNicknameUI extends LiteBaseFragment implements EditInfoView {

    /**
     * Created and wired in createContentView. The save listener, the callbacks and closeOrReturn
     * all dereference it, so they rely on that method having run.
     */
    private NicknameEditHolder editHolder;
    private TextView saveButton;
    private View rootView;
    private TextView titleView;
    private ImageView closeButton;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String nickname = editHolder.nicknameInput.getText().toString();

            boolean nickValid;
            int nicknameLength = CallerUtils.getTextLength(nickname);
            // The accepted range is 4 to 30 inclusive, in the units CallerUtils.getTextLength
            // returns. For example, a length of 3 shows the toast and returns before any loading
            // or request.
            if ((nicknameLength >= 4) && (nicknameLength <= 30)) {
                nickValid = true;
            } else {
                ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
                nickValid = false;
            }

            if (!nickValid) {
                return;
            }

            // Disables the save button while the request is in flight, so another tap can't send a
            // second update until hideLoading enables it again.
            showLoading();

            // Only the nickname is sent. The five other profile fields are passed as empty
            // strings.
            PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The reply may arrive after the fragment is detached. It returns early then,
                    // before touching views or the activity.
                    if (!isAdded()){
                        return;
                    }
                    hideLoading();
                    if (!TextUtils.isEmpty(response) && "success".equals(response)) {
                        // Marks the holder as changed, so closeOrReturn later finishes the host
                        // instead of going back to the default info screen.
                        editHolder.setChanged(true);
                        UserInfo userInfo = PassportManager.getUserInfo();
                        // Updates the cached login response and persists it, so later reads of the
                        // user info see the new name.
                        userInfo.getLoginResponse().uname = nickname;
                        PassportManager.saveUserInfo(userInfo);
                        ToastHelper.showToast(activity, R.string.psdk_half_info_save_success);
                        proceedAfterSave();
                    } else if ("P00600".equals(response)) {
                        // This code shows the inline hint view instead of a toast.
                        editHolder.hintView.setVisibility(View.VISIBLE);
                    } else if (response != null && response.startsWith("P00181")) {
                        // Shows the text after the first '#': "P00181#msg" yields "msg". With no
                        // '#', indexOf gives -1 and substring(0) keeps the whole response.
                        int index = response.indexOf('#');
                        DialogHelper.showSignInFailedDialog(activity, response.substring(index + 1), null);
                    } else if (TextUtils.isEmpty(response)) {
                        ToastHelper.showToast(activity, R.string.psdk_half_info_save_failed);
                    } else {
                        // Any other non-empty reply is shown word for word as the toast text.
                        ToastHelper.showToast(activity, response);
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (!isAdded()){
                        return;
                    }
                    hideLoading();
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
            // Sent right after the request starts, not when it finishes, so it is logged whether
            // or not the save succeeds.
            AltPingbackSender.sendPassportActEmbed("psprt_nkname_ok", "psprt_embed_nkname");
        }
    };

    private View inflateContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_single_nickname, null);
    }

    private void proceedAfterSave() {
        UserPrefs.setNick(false);
        // Checked in order. An SMS-verified login state ends with notifyLoginSuccess. Otherwise
        // the gender step wins over birthday, and if neither is needed the host activity finishes.
        if (LoginState.getInstance().isSmsVerified()) {
            notifyLoginSuccess();
        } else if (UserPrefs.needsGender()) {
            dismiss();
            LiteGenderUI.show(activity);
        } else if (UserPrefs.needsBirthday()) {
            dismiss();
            LiteBirthUI.show(activity);
        } else {
            finishHostActivity();
        }
    }

    private void closeOrReturn() {
        // The flag is true only after a successful save in this fragment. Before that, close and
        // back dismiss and show the default info screen.
        if (editHolder.getChanged()) {
            finishHostActivity();
        } else {
            dismiss();
            LiteInfoDefaultUI.show(activity, 201);
        }
    }

    @Override
    public void onNicknameChanged(String changed) {
        // Reads the input directly and ignores the argument. Any non-empty text enables save, and
        // the length limits are checked only when save is tapped.
        String nickname = editHolder.nicknameInput.getText().toString();
        LoginState.getInstance().setTypedNickname(nickname);
        saveButton.setEnabled(!TextUtils.isEmpty(nickname));
    }

    @Override
    public void onTextChanged(String fieldName) {
        // Routes generic text changes to the same handler as nickname changes.
        onNicknameChanged(fieldName);
    }

    @Override
    public void onNicknameCleared(String fieldName) {
    }

    @Override
    public void onKeyboardHidden() {
    }

    @Override
    protected void handleBackKey() {
        closeOrReturn();
    }


    @Override
    public void showLoading() {
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public static void launch(LiteAccountActivity liteAccountActivity) {
        new LiteSingleNicknameUI().showFragment(liteAccountActivity, "LiteSingleNicknameUI");
    }

    @Override
    public void hideLoading() {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        rootView = inflateContentView();
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        // An optional "title" intent extra replaces the layout's title. An empty or missing extra
        // keeps the default.
        String titleText = PBUtils.getStringExtra(activity.getIntent(),"title");
        if (!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }
        closeButton = rootView.findViewById(R.id.psdk_half_info_close);
        saveButton = rootView.findViewById(R.id.psdk_half_info_save);
        saveButton.setOnClickListener(saveClickListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOrReturn();
                AltPingbackSender.sendPassportActEmbed("psprt_close","psprt_embed_nkname");
            }
        });
        editHolder = new NicknameEditHolder(activity, this);
        editHolder.countView = rootView.findViewById(R.id.psdk_half_info_edit_count);
        editHolder.clearButton = rootView.findViewById(R.id.psdk_half_info_edit_delete);
        editHolder.hintView = rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
        editHolder.nicknameInput = rootView.findViewById(R.id.psdk_half_info_edit_name);
        // Restores the nickname typed earlier from LoginState and puts the cursor at the end. This
        // happens after the holder's views are assigned and before initInput.
        if (!PBUtils.isBlank(LoginState.getInstance().getTypedNickname())) {
            editHolder.nicknameInput.setText(LoginState.getInstance().getTypedNickname());
            editHolder.nicknameInput.setSelection(editHolder.nicknameInput.length());
        }
        editHolder.initInput();
        editHolder.nicknameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportActEmbed("psprt_nkname","psprt_embed_nkname");
            }
        });
        editHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editHolder.nicknameInput.setText("");
                // After emptying the input, the clear button and the counter are hidden here
                // directly.
                editHolder.clearButton.setVisibility(View.INVISIBLE);
                editHolder.countView.setVisibility(View.INVISIBLE);
            }
        });
        AltPingbackSender.sendActEmbed("psprt_embed_nkname");
        return wrapView(rootView);
    }
}
