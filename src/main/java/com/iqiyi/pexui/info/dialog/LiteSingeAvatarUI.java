/*
 * Previews a chosen local image and uploads it as the new avatar. onCreate reads the image path
 * and the single-page flag from the arguments. Tapping the avatar dismisses this page and opens
 * LitePhotoSelectUIWithoutUpload with source 102, which comes back here with a new path and the
 * same flag. Save runs uploadAvatar, which gives an AvatarUploader the main-thread uiHandler and a
 * login cookie. Messages arriving on that handler clear the loading state, show toasts, store the
 * icon and call navigateNext. showLoading and hideLoading both use saveButton, so
 * createContentView must run before either of them.
 */
package com.iqiyi.pexui.info.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.dialog.DialogHelper;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.AvatarUploader;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.email.PDV;

/**
 * 单独编辑头像的页面，只处理头像信息
 */
public class LiteSingeAvatarUI extends LiteBaseFragment {

    private String imgPath;
    private View rootView;
    private ImageView closeButton;

    private PDV avatarView;
    private TextView saveButton;
    private TextView titleView;

    /**
     * When true, navigateNext finishes the host right after a successful upload. It is also handed
     * to the photo picker so it survives the round trip.
     */
    private boolean showSinglePage;

    private void uploadAvatar(String filePath) {
        // A blank path does nothing: no loading bar appears and no upload starts.
        if (!PBUtils.isBlank(filePath)) {
            AvatarUploader uploader = new AvatarUploader();
            uploader.setHandler(uiHandler);
            if (!PBUtils.isBlank(filePath)){
                showLoading();
                // User info is fetched through the passport module with a PassportExBean request.
                // The login response's cookie_qencry goes with the upload.
                UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                String cookieQencry = info.getLoginResponse().cookie_qencry;
                uploader.uploadAvatar(filePath, cookieQencry);
            }
        }
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_single_avatar, null);
    }

    @Override
    protected void handleBackKey() {
        closeSelf();
    }

    /**
     * Bound to the main looper, so results are handled on the UI thread whichever thread posts
     * them. Messages are ignored once activity is null. what 1 carries the new icon URL in obj,
     * what 2 marks a failure, and any other value only hides the loading state.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null)
                return;
            switch (msg.what) {
                case 1:
                    // 同步头像到UserInfo中，确保后续界面取到的都是最新的数据
                    final String url = (String) msg.obj;
                    hideLoading();
                    ToastHelper.showToast(activity, R.string.psdk_tips_upload_avator_success);
                    saveIcon(url);
                    navigateNext();
                    break;
                case 2:
                    hideLoading();
                    // Example: the error "P00181#text" puts "text" in the sign-in-failed dialog.
                    // If there is no "#", indexOf returns -1 and the whole string is shown. A
                    // non-string obj or any other prefix gets the generic failure toast.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String err = (String) msg.obj;
                        int pos = err.indexOf("#");
                        DialogHelper.showSignInFailedDialog(activity, err.substring(pos + 1), null);
                    } else {
                        ToastHelper.showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    hideLoading();
                    break;
            }
        }
    };

    private void navigateNext() {
        // Runs on every successful upload, before any branch is chosen.
        UserPrefs.setIcon(false);

        // The single-page check comes first, so in single-page mode the SMS, gender and birthday
        // branches below are never reached.
        if (showSinglePage) {
            PassportLogger.log("LiteSingeAvatarUI", "show single page ,so finish");
            closeSelf();
            return;
        }
        // An SMS-verified login finishes with login success right away and skips the gender and
        // birthday prompts. Otherwise, if neither prompt is needed, the page closes.
        if (LoginState.getInstance().isSmsVerified()) {
            notifyLoginSuccess();
        } else{
            // Gender is checked before birthday, and this sheet is dismissed before the next one
            // shows.
            if (UserPrefs.needsGender()) {
                dismiss();
                LiteGenderUI.show(activity);
            } else if (UserPrefs.needsBirthday()) {
                dismiss();
                LiteBirthUI.show(activity);
            } else {
                closeSelf();
            }
        }
    }

    private void openPhotoSelect() {
        dismiss();
        // Source 102 makes the picker route back to show with the result path and this same flag.
        LitePhotoSelectUIWithoutUpload.show(activity, 102, showSinglePage);
    }

    private void closeSelf() {
        finishHostActivity();
    }

    public void saveIcon(String icon) {
        UserInfo userInfor = PassportManager.getUserInfo();
        // The icon is written only when a login response exists. The user info is saved in either
        // case, even if unchanged.
        if (userInfor.getLoginResponse() != null) {
            userInfor.getLoginResponse().icon = icon;
        }
        PassportManager.saveUserInfo(userInfor);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments, imgPath stays null and showSinglePage stays false, so the placeholder
        // image is shown.
        if (arg != null) {
            imgPath = arg.getString("lite_key_url");
            showSinglePage = arg.getBoolean("show_single_avatar_page", false);
        }

    }

    public void showLoading() {
        // showLoading disables the button with setEnabled, and hideLoading re-enables it with the
        // same view flag.
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public static void show(LiteAccountActivity activity, String url) {
        // Defaults single-page to false. This is the overload LitePhotoSelectUI's 1002 branch
        // calls.
        show(activity, url,  false);
    }


    public static void show(LiteAccountActivity activity, String url, boolean showSinglePage) {
        LiteSingeAvatarUI liteSingleAvatarUI = newInstance(url, showSinglePage);
        liteSingleAvatarUI.showFragment(activity, "LiteSingeAvatarUI");
    }

    public void hideLoading() {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    public static LiteSingeAvatarUI newInstance(String url, boolean showSinglePage) {
        Bundle arg = new Bundle();
        arg.putString("lite_key_url", url);
        arg.putBoolean("show_single_avatar_page", showSinglePage);
        LiteSingeAvatarUI ui = new LiteSingeAvatarUI();
        ui.setArguments(arg);
        return ui;
    }

    /**
     * 以下为弹层相关UI逻辑
     */

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        rootView = createContentView();
        closeButton = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = (PDV) rootView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = (TextView) rootView.findViewById(R.id.psdk_half_info_save);
        titleView = (TextView) rootView.findViewById(R.id.psdk_half_info_title);
        String pageTitle = PBUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
        if (!TextUtils.isEmpty(imgPath)) {
            avatarView.setImageURI(Uri.parse("file://" + imgPath));
            saveButton.setEnabled(true);
        } else  {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads whatever imgPath currently holds. A blank path makes the click send only
                // the pingback.
                uploadAvatar(imgPath);
                AltPingbackSender.sendPassportActEmbed("psprt_icon_ok", "psprt_embed_icon");
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoSelect();
                AltPingbackSender.sendPassportActEmbed("psprt_icon", "psprt_embed_icon");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the host activity without uploading anything.
                closeSelf();
                AltPingbackSender.sendPassportActEmbed("psprt_close", "psprt_embed_icon");

            }
        });
        AltPingbackSender.sendActEmbed("psprt_embed_icon");
        return wrapView(rootView);
    }
}
