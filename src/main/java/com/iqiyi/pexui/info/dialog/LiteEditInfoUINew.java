/*
 * Lets the user set a nickname and an avatar in a half-screen fragment, then moves on to the next
 * missing-profile screen. A save click checks the nickname length, sends it through
 * updatePersonalInfoNew and, on "success", updates the cached user and hands control to
 * onInfoSaved. That method opens LiteGenderUI or LiteBirthUI, or closes the host. Tapping the
 * avatar dismisses this fragment and opens LitePhotoSelectUI. The avatar URL and the iconSaved
 * flag survive re-creation through the arguments and saved-state bundle, and together with the
 * typed name they decide in onEditStart whether save is enabled.
 */
package com.iqiyi.pexui.info.dialog;

import app.account.profile.NicknameEditHolder;
import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardUtils;
import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoAvatarHelper;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.editinfo.TempImageUtil;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;
import com.iqiyi.pui.login.LoginWayChecker;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.email.PDV;

public class LiteEditInfoUINew extends LiteBaseFragment implements EditInfoView
{

    protected View rootView;
    protected View saveButton;

    private TextView titleText;
    private ImageView closeButton;
    private PDV avatarView;
    private NicknameEditHolder nicknameEditor;
    private EditInfoAvatarHelper editInfoPresenter;

    /**
     * Comes from the arguments or saved state, is refreshed from UserInfoHelper.getIcon in
     * onEditStart, and is handed back to LiteInfoDefaultUI on back navigation.
     */
    private String avatarUrl;
    /**
     * Set when an avatar URL is present at view creation or after an upload succeeds; onEditStart
     * enables save only when this is true.
     */
    private boolean iconSaved;

    public static LiteEditInfoUINew newInstance(String url)
    {
        Bundle bundle = new Bundle();
        // This key is the one onCreate reads from the arguments when there is no saved state, and
        // onSaveInstanceState reuses it.
        bundle.putString("lite_key_url", url);
        LiteEditInfoUINew ui = new LiteEditInfoUINew();
        ui.setArguments(bundle);
        return ui;
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            AltPingbackSender.sendPassportActEmbed("psprt_nkic_ok", getRpage());
            final String nickName = nicknameEditor.nicknameInput.getText().toString();
            boolean nickValid = true;
            int count = CallerUtils.getCharLength(nickName);
            // The count comes from CallerUtils.getCharLength, not String.length, and the accepted
            // range is 4 to 30 inclusive: 3 is rejected and 30 passes.
            if(count < 4 || count > 30) {
                ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
                nickValid = false;
            }
            if(!nickValid) return;
            KeyboardUtils.hideKeyboardFor(activity, nicknameEditor.nicknameInput);
            showLoading();
            PassportExtraApi.updatePersonalInfoNew(nickName, "", "", "", "", "", new ResponseCallback<String>(){
                @Override
                public void onSuccess(String result) {
                    if(!isAdded()) return;
                    hideLoading();
                    if(!PBUtils.isBlank(result) && "success".equals(result)) {
                        // Marking the nickname as changed makes handleBack close the host instead
                        // of returning to LiteInfoDefaultUI.
                        nicknameEditor.setChanged(true);
                        UserInfo user = PassportManager.getUserInfo();
                        user.getLoginResponse().uname = nickName;
                        PassportManager.saveUserInfo(user);
                        ToastHelper.showToast(activity, R.string.psdk_half_info_save_success);
                        onInfoSaved();
                    } else if(result != null && result.startsWith("P00181")) {
                        int pos = result.indexOf("#");
                        String errorMsg = result.substring(pos + 1);
                        // Unlike the gender and birthday screens, dismissing this dialog closes
                        // the host activity.
                        DialogHelper.showSignInFailedDialog(activity, errorMsg, new DialogInterface.OnDismissListener(){
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finishHostActivity();
                            }
                        });
                    } else if("P00600".equals(result)){
                        // This code shows the inline hint view bound to the "nickname already
                        // used" id instead of a toast.
                        nicknameEditor.hintView.setVisibility(View.VISIBLE);
                    } else if(PBUtils.isBlank(result)) {
                        ToastHelper.showToast(activity, R.string.psdk_half_info_save_failed);
                    } else {
                        // Any other non-blank result is shown to the user as the toast text
                        // itself.
                        ToastHelper.showToast(activity, result);
                    }
                }

                @Override
                public void onFailed(Object arg0) {
                    if(!isAdded()) return;
                    hideLoading();
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        }
    };

    /**
     * Checked in order: an SMS-verified login state ends with notifyLoginSuccess, otherwise a
     * needed gender screen comes before a needed birthday screen. Each follow-up replaces this
     * fragment through dismiss, and only one is opened here.
     */
    private void onInfoSaved() 
    {
        UserPrefs.setNick(false);
        if(LoginState.getInstance().isSmsVerified()) {
            notifyLoginSuccess();
        } else if(UserPrefs.needsGender()) {
            dismiss();
            LiteGenderUI.show(activity);
        } else if(UserPrefs.needsBirthday()) {
            dismiss();
            LiteBirthUI.show(activity);
        } else {
            finishHostActivity();
        }
    }

    @Override
    public void onEditStart() 
    {
        String name = nicknameEditor.nicknameInput.getText().toString();
        // The typed name is kept in LoginState so createContentView can put it back when this
        // fragment is created again, for example after returning from photo selection.
        LoginState.getInstance().setTypedNickname(name);
        avatarUrl = UserInfoHelper.getIcon();
        // Save is enabled only when an avatar is saved and the name is non-empty.
        saveButton.setEnabled(iconSaved && !TextUtils.isEmpty(name));
    }

    @Override
    public void onEditCancel() 
    {
    }

    @Override
    public void onUploadSuccess(String imgUrl) 
    {
        // This sets the flag but does not change the save button itself; the next onEditStart call
        // applies it.
        iconSaved = true;
        UserPrefs.setIcon(false);
    }

    @Override
    public void onUploadFailure(String error) 
    {
        // A failed upload re-runs onEditStart, so the save button and avatarUrl are evaluated
        // again.
        onEditStart();
    }

    @Override
    protected void handleBackKey() 
    {
        handleBack();
    }

    private void handleBack() 
    {
        AccountUiHelper.hideSoftkeyboard(activity);
        // A saved nickname closes the whole host; otherwise this fragment is replaced by
        // LiteInfoDefaultUI with the current avatarUrl.
        if(nicknameEditor.getChanged()){
            finishHostActivity();
        } else {
            dismiss();
            LiteInfoDefaultUI.show(activity, 200, avatarUrl);
        }
    }

    private void onQqClicked() 
    {
        // Save stays disabled while the presenter binds the social account.
        saveButton.setEnabled(false);
        editInfoPresenter.bindSocialAccount();
    }

    private void onWxClicked() 
    {
        editInfoPresenter.launchWechatAuth();
    }

    protected String getRpage()
    {
        return "psprt_embed_nkic";
    }

    protected View inflateView() 
    {
        return View.inflate(activity, R.layout.psdk_half_info_name_and_avater, null); 
    }

    @Override
    public void showLoading() 
    {
        // Disabling save during the request blocks repeat submissions; hideLoading turns it back
        // on.
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() 
    {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    protected void reportPageView() 
    {
        AltPingbackSender.sendActEmbed(getRpage());
    }

    public static void open(LiteAccountActivity activity, @Nullable String url) 
    {
        LiteEditInfoUINew.newInstance(url).showFragment(activity, "LiteEditInfoUINew");
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) 
    {
        super.onActivityResult(requestCode, result, data);
    }

    @Override
    public void onCreate(@Nullable Bundle state) 
    {
        super.onCreate(state);
        // A fresh start reads only the URL from the arguments, while a re-created fragment
        // restores both the URL and iconSaved from the keys written in onSaveInstanceState.
        if(state == null) {
            Bundle arg = getArguments();
            if(arg != null) {
                avatarUrl = arg.getString("lite_key_url");
            }
        } else {
            avatarUrl = state.getString("lite_key_url");
            iconSaved = state.getBoolean("icon_saved");
        }
    }

    @Override
    public View createContentView(Bundle savedInstanceState)
    {
        rootView = inflateView();
        titleText = (TextView)rootView.findViewById(R.id.psdk_half_info_title);
        // A non-empty "title" extra on the host intent replaces the layout's title.
        String title = PBUtils.getStringExtra(activity.getIntent(), "title");
        if(!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        closeButton = (ImageView)rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = (PDV)rootView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = rootView.findViewById(R.id.psdk_half_info_save);
        EditText nickInput = (EditText)rootView.findViewById(R.id.psdk_half_info_edit_name);
        rootView.findViewById(R.id.psdk_half_info_nickanme).setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(saveClickListener);
        // Save starts disabled, and onEditStart or hideLoading turns it on later.
        saveButton.setEnabled(false);

        nicknameEditor = new NicknameEditHolder(activity, this);
        editInfoPresenter = new EditInfoAvatarHelper(activity, this, this, rootView, savedInstanceState);
        // The presenter's avatarView and nicknameEdit fields are assigned directly after
        // construction, so they are unset while the constructor runs.
        editInfoPresenter.avatarView = avatarView;
        editInfoPresenter.nicknameEdit = nickInput;

        // Any existing avatar URL counts as an icon already saved.
        if(!TextUtils.isEmpty(avatarUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(avatarUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        avatarView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
                LitePhotoSelectUI.show(activity, 1000);
                AltPingbackSender.sendPassportActEmbed("psprt_icon", getRpage());
            }
        });

        nicknameEditor.countView = (TextView)rootView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameEditor.clearButton = (ImageView)rootView.findViewById(R.id.psdk_half_info_edit_delete);
        nicknameEditor.hintView = (TextView)rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameEditor.nicknameInput = nickInput;
        // A nickname typed earlier is restored from LoginState, with the cursor placed at its end.
        if(!PBUtils.isBlank(LoginState.getInstance().getTypedNickname())) {
            nicknameEditor.nicknameInput.setText(LoginState.getInstance().getTypedNickname());
            nicknameEditor.nicknameInput.setSelection(nicknameEditor.nicknameInput.length());
        }

        // All four holder view fields are assigned before initInput runs.
        nicknameEditor.initInput();
        nicknameEditor.nicknameInput.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportActEmbed("psprt_nkname", getRpage());
            }
        });

        nicknameEditor.clearButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear button and the character count.
                nicknameEditor.nicknameInput.setText("");
                nicknameEditor.clearButton.setVisibility(View.INVISIBLE);
                nicknameEditor.countView.setVisibility(View.INVISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportActEmbed("psprt_close", getRpage());
                handleBack();
            }
        });

        // The QQ entry is wired only when password login is available; otherwise it is removed
        // from the layout.
        if(LoginWayChecker.isPwdLoginAvailable(activity)) {
            rootView.findViewById(R.id.psdk_half_qq).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendPassportActEmbed("psprt_nkic_qq", getRpage());
                    onQqClicked();
                }
            });
        } else {
            rootView.findViewById(R.id.psdk_half_qq).setVisibility(View.GONE);
        }

        // WeChat is hidden when the SDK configuration disables it or other login ways are
        // unavailable.
        boolean noWechat = !PassportManager.getConfig().getSdkLogin().isWechatEnabled() || !LoginWayChecker.isOtherLoginAvailable(activity);

        if(noWechat) {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.psdk_half_wx).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendPassportActEmbed("psprt_nkic_wx", getRpage());
                    onWxClicked();
                }
            });
        }
        // The theme is applied after all visibility and listeners are set up.
        ViewThemer.applyToView(rootView);

        reportPageView();

        return wrapView(rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys match what onCreate reads back, so the avatar state survives re-creation.
        outState.putString("lite_key_url", avatarUrl);
        outState.putBoolean("icon_saved", iconSaved);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        //delete the cached temp image
        TempImageUtil.deleteTempImage(activity, EditInfoAvatarHelper.qqImgTempName);
    }

}
