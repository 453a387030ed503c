/*
 * Drives avatar and nickname editing on a personal-info page. It offers camera, album or a
 * WeChat/QQ icon import, runs a picked image through a 750-pixel square crop, saves it on a
 * background executor and uploads it, and uploadHandler reports the outcome on the main thread.
 * Third-party imports and sign-ins skip the file upload and pass the returned icon URL to
 * modifyAvatarIcon, which may also fill the nickname. The static callbacks reach the activity,
 * views and EditInfoView only through SoftReferences and check each one before use. avatarPath is
 * the state shared between steps: each picker or crop launch replaces it with a fresh temp path,
 * saveState stores it and the constructor restores it, and results arrive through onActivityResult
 * from launches made with fragment.startActivityForResult.
 */
package com.iqiyi.pexui.editinfo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportExtraHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.photo.BitmapStore;
import com.iqiyi.pui.login.LoginWayChecker;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.BottomMenu;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.CustomBottomMenu;
import org.velreren.video.module.icommunication.Callback;

import psdk.email.PDV;
import ui.dialog.DialogHelper;

public class EditInfoAvatarHelper implements View.OnClickListener {
    /**
     * Static, so the value lasts across helper instances in the process; onBackPressed finishes
     * the activity only when this and sAvatarUploaded are both true.
     */
    private static boolean sFinishOnBack;
    /**
     * Set to true by both the file upload and the icon-URL path, and never reset in this class.
     */
    private static boolean sAvatarUploaded;
    /**
     * True from KitKat on. It picks the document picker followed by a separate crop, and it also
     * decides whether startCrop passes an explicit output size.
     */
    private static final boolean sSupportsSizedCrop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private View rootView;
    public PopupWindow avatarPopup;
    public EditText nicknameEdit;
    private EditInfoView callback;
    private PBActivity activity;
    public static String qqImgTempName = "qqImgTemp";
    private Fragment fragment;
    public PDV avatarView;
    /**
     * Temp file path for the current step. Each launch of the camera, the old album crop or
     * startCrop replaces it, so after a crop it names the crop output that cropAndSaveAvatar
     * decodes.
     */
    private String avatarPath;
    private boolean youthMode;
    /**
     * Created once and then reused. Its references are fixed when it is first built, so views set
     * later are not seen by it.
     */
    WxCodeReceiver wxReceiver;
    /**
     * Turned off by saveState so clearTempImage keeps the temp files a recreated page will need.
     */
    private boolean canClearTempImage = true;
    private NicknameTextWatcher nicknameWatcher;
    /**
     * 1 when the fragment is a PhoneEditPersonalInfoUI, otherwise 0. startAvatarUpload acts only
     * on these two values.
     */
    int pageType = 0;

    public EditInfoAvatarHelper(PBActivity activity, Fragment fragment,
                                EditInfoView callback, View rootView, Bundle argument) {
        if (fragment instanceof PhoneEditPersonalInfoUI) {
            pageType = 1;
        }
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        this.rootView = rootView;

        // Restores the path that saveState wrote under the same key, so a crop result that arrives
        // after recreation can still find its file.
        if (argument != null) {
            avatarPath = argument.getString("mAvatarPath");
        }
        canClearTempImage = true;
    }

    /**
     * Returns "0" when UserPrefs reports the icon as missing and "1" otherwise. It is sent as the
     * last pingback argument.
     */
    private String getStatFlag() {
        return UserPrefs.isIconMissing() ? "0" : "1";
    }

    public static boolean isAvatarUploaded() {
        return sAvatarUploaded;
    }

    /**
     * Handles the icon fetched from QQ or WeChat. A non-blank "icon" URL goes to modifyAvatarIcon
     * with no EditText and an empty nickname, so the nickname is left alone.
     */
    private static class IconCallback extends Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditInfoView> callbackRef;
        SoftReference<ImageView> imageRef;

        public IconCallback(PBActivity activity, EditInfoView viewRef, ImageView imageView) {
            activityRef = new SoftReference<>(activity);
            callbackRef = new SoftReference<>(viewRef);
            imageRef = new SoftReference<>(imageView);
        }

        @Override
        public void onFail(Object object) {
            // If the error is a String but the activity is gone, control falls to
            // showAvatarUploadFailed(null), which does nothing.
            if (object instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastHelper.showToast(activityRef.get(), (String) object);
            } else {
                showAvatarUploadFailed(activityRef.get());
            }
        }

        @Override
        public void onSuccess(String json) {
            try {
                JSONObject object = new JSONObject(json);
                String imageUrl = JsonUtils.getStringOrEmpty(object, "icon");
                // A blank or absent "icon" field ends the flow here with a failure toast and no
                // server call.
                if (PBUtils.isBlank(imageUrl)) {
                    PassportLog.logDebug("EditNameIconViewHolder", "get icon url is null");
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastHelper.showToast(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                } else {
                    modifyAvatarIcon(activityRef, callbackRef, imageRef, imageUrl, null, "");
                }
            } catch (JSONException e) {
                ExceptionHelper.printException(e);
                // The loading bar is dismissed and the toast shown only while the activity exists.
                showAvatarUploadFailed(activityRef.get());
            }
        }
    }

    /**
     * Item positions follow the order of insertion: 0 is the gallery and 1 is the camera. WeChat
     * sits at 2 only when its check passed; otherwise QQ takes 2.
     */
    private void showAvatarMenu() {
        ArrayList<BottomMenu> menuList = new ArrayList<>();
        menuList.add(new BottomMenu(activity.getResources().getString(R.string.psdk_choose_pic_from_gallery)));
        menuList.add(new BottomMenu(activity.getResources().getString(R.string.psdk_choose_pic_from_camera)));

        boolean showWxLabel = false;
        // The WeChat entry is shown only when this check returns true. finalShowWxLabel captures
        // that result for the click handler.
        if (LoginWayChecker.isFingerprintLoginAvailable(activity, true)) {
            showWxLabel = true;
            menuList.add(new BottomMenu(activity.getResources()
                              .getString(R.string.psdk_use_wechat_icon), ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_wx_icon)));
        }
        if (LoginWayChecker.isSnsLoginReady(activity)) {
            menuList.add(new BottomMenu(activity.getResources()
                              .getString(R.string.psdk_use_qq_icon), ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_qq_icon)));
        }

        final boolean finalShowWxLabel = showWxLabel;
        new CustomBottomMenu.Builder(activity).setContent(menuList).setConfirmBtn("取消", null).setOnItemClickListener(new CustomBottomMenu.OnItemClickListener() {
            /*
             * when user clicks on one of the avatar option
             */
            @Override public void onItemClick(View view, int position) {
                // Example: with no WeChat entry and QQ shown, the QQ item is at position 2, fails
                // the finalShowWxLabel test, and falls to importQqIcon.
                if (position == 0) {
                    openAlbum();
                } else if (position == 1) {
                    openCamera();
                } else if (position == 2 && finalShowWxLabel) {
                    importWechatIcon();
                } else {
                    importQqIcon();
                }
            }
        }).showMenu();
    }

    /**
     * Waits for the one-shot local broadcast that carries the WeChat auth code after
     * launchWechatAuth.
     */
    private static class WxCodeReceiver extends BroadcastReceiver {
        private SoftReference<PBActivity> activityRef;
        private SoftReference<EditText> editTextRef;
        private SoftReference<ImageView> imageRef;
        private SoftReference<EditInfoView> callbackRef;

        private WxCodeReceiver(PBActivity activity, EditText editText, ImageView imageView,
                               EditInfoView callback) {
            activityRef = new SoftReference<>(activity);
            editTextRef = new SoftReference<>(editText);
            imageRef = new SoftReference<>(imageView);
            callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so each registration handles at most one broadcast;
            // launchWechatAuth registers it again for the next attempt.
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).unregisterReceiver(this);
            if (intent != null) {
                String wxCode = intent.getStringExtra("code");

                // A present code goes on to the code-based sign-in, which owns the loading bar
                // from then on. Every other case ends with an auth error toast.
                if (wxCode != null) {
                    thirdPartyLoginByCode(wxCode, activityRef, imageRef, editTextRef, callbackRef);
                    return;
                }
            }

            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
            PassportLogger.log("EditNameIconViewHolder", "intent is null or wxCode is null");
            ToastHelper.showToast(PassportManager.getAppContext(), R.string.psdk_auth_err);
        }
    }

    private void importQqIcon() {
        loadUserIcon(activity, callback, avatarView);
        AltPingbackSender.sendActFull(" ins_icon_from_qq", "Passport", "profile_edit", getStatFlag());
    }

    private void importWechatIcon() {
        fetchUserIcon(activity, callback, avatarView);
        AltPingbackSender.sendActFull(" ins_icon_from_wechat", "Passport", "profile_edit", getStatFlag());
    }

    /**
     * The popup item handlers dismiss and null avatarPopup, so the next show builds it again.
     * Tapping the backdrop or cancel only dismisses it and keeps the instance for reuse.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.avatar_root_layout) {
            //取消图片选择
            if (avatarPopup != null) {
                avatarPopup.dismiss();
            }
        } else if (vId == R.id.avatar_popup_menu_choice_one) {
            if (avatarPopup != null && avatarPopup.isShowing()) {
                avatarPopup.dismiss();
                avatarPopup = null;
            }
            openCamera();
        } else if (vId == R.id.avatar_popup_menu_choice_two) {
            if (avatarPopup != null && avatarPopup.isShowing()) {
                avatarPopup.dismiss();
                avatarPopup = null;
            }
            openAlbum();
        } else if (vId == R.id.avatar_popup_cancel) {
            if (avatarPopup != null) {
                avatarPopup.dismiss();
            }
        } else if (vId == R.id.avatar_popup_menu_choice_wechat) {
            if (avatarPopup != null && avatarPopup.isShowing()) {
                avatarPopup.dismiss();
                avatarPopup = null;
            }
            importWechatIcon();
        } else if (vId == R.id.avatar_popup_menu_choice_qq) {
            if (avatarPopup != null && avatarPopup.isShowing()) {
                avatarPopup.dismiss();
                avatarPopup = null;
            }
            importQqIcon();
        }
    }


    private static void setAvatarUploaded(boolean avatarUploaded) {
        sAvatarUploaded = avatarUploaded;
    }

    public static void setFinishOnBack(boolean finishOnBack) {
        sFinishOnBack = finishOnBack;
    }


    /**
     * The pingback is sent only when LoginState reports password login. The picker starts only
     * after the permission is granted, while the config callback hears every outcome.
     */
    private void openCamera() {
        if (LoginState.getInstance().isPwdLogin()) {
            AltPingbackSender.sendActFull("psprt_photo", "",
                "profile_edit", UserPrefs.isIconMissing() ? "0" : "1");
        }
        // 1 is the permission request code handed to PBActivity. startImagePicker(0) takes the
        // camera branch.
        activity.checkPermission(Manifest.permission.CAMERA, 1,
            new PBActivity.IPermissionCallBack() {

                @Override
                public void onRequestPermissionsResult(String permission, boolean granted, boolean statusChanged) {
                    PassportManager.getConfig().getPermissionCallback()
                        .onCameraPermissionResult(activity, granted, statusChanged);
                    if(granted) {
                        startImagePicker(0);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean granted, boolean statusChanged) {
                    PassportManager.getConfig().getPermissionCallback()
                        .onCameraNeverAskAgain(activity, granted, statusChanged);
                }
            });
    }

    private void openAlbum() {
        if (LoginState.getInstance().isPwdLogin()) {
            AltPingbackSender.sendActFull("psprt_album", "",
                "profile_edit", UserPrefs.isIconMissing() ? "0" : "1");
        }
        // 3 is the permission request code. Source 1 starts the album flow, and which picker opens
        // depends on sSupportsSizedCrop.
        activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            3, new PBActivity.IPermissionCallBack() {

                @Override
                public void onRequestPermissionsResult(String permission, boolean granted, boolean statusChanged) {
                    PassportManager.getConfig().getPermissionCallback()
                        .onStoragePermissionResult(activity, granted, statusChanged);
                    if(granted) {
                        startImagePicker(1);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean granted, boolean statusChanged) {
                    PassportManager.getConfig().getPermissionCallback()
                        .onStorageNeverAskAgain(activity, granted, statusChanged);
                }
            });
    }

    /**
     * Shows the loading bar before the SDK call. ThirdAuthCallback or the later sign-in dismisses
     * it.
     */
    public void bindSocialAccount() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportManager.getConfig().getSdkLogin().fetchThirdPartyInfo(activity, new ThirdAuthCallback(activity, nicknameEdit, avatarView, callback));
    }

    /**
     * Turns third-party account data into an icon and nickname import. It feeds the uid and token
     * into thirdPartyLogin with login type 4.
     */
    private static class ThirdAuthCallback implements ResponseCallback<Bundle> {
        private SoftReference<PBActivity> activityRef;
        private SoftReference<EditText> editTextRef;
        private SoftReference<ImageView> imageRef;
        private SoftReference<EditInfoView> callbackRef;

        private ThirdAuthCallback(PBActivity activity, EditText editText, ImageView imageView,
                                  EditInfoView callback) {
            activityRef = new SoftReference<>(activity);
            editTextRef = new SoftReference<>(editText);
            imageRef = new SoftReference<>(imageView);
            callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onSuccess(Bundle result) {
            PBActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A null bundle counts as an authorization failure. When the activity is gone nothing
            // happens at all, not even a toast.
            if (result == null) {
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_auth_err);
            } else {
                String uid = result.getString("uid");
                String access_token = result.getString("access_token");
                String expires_in = result.getString("expires_in");

                thirdPartyLogin(activityRef, 4, uid, access_token, "", imageRef, editTextRef, callbackRef);
            }
        }

        @Override
        public void onFailed(Object object) {
            PBActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
        }
    }

    /**
     * Sends the WeChat code with login type 29 and an empty uid and token; thirdPartyLogin takes
     * the credentials from whichever arguments are filled.
     */
    private static void thirdPartyLoginByCode(String wxCode, SoftReference<PBActivity> activityRef,
                                              SoftReference<ImageView> imageRef,
                                              SoftReference<EditText> editTextRef, SoftReference<EditInfoView> callbackRef) {
        thirdPartyLogin(activityRef, 29, "", "", wxCode, imageRef, editTextRef, callbackRef);
    }

    /**
     * Asks the server for the third-party profile, then applies its icon and nickname. The loading
     * bar it shows is dismissed on every branch, either here or inside modifyAvatarIcon.
     */
    private static void thirdPartyLogin(final SoftReference<PBActivity> activityRef,
                                        int loginType, String uid, String accessToken,
                                        String wxCode,
                                        final SoftReference<ImageView> imageRef,
                                        final SoftReference<EditText> editTextRef,
                                        final SoftReference<EditInfoView> callbackRef) {
        if (activityRef.get() != null) {
            activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
        }
        PassportExtraApi.thirdExtInfo(loginType, uid, accessToken, wxCode, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response is treated as a failure, and the network-failure toast is shown
                // because the argument is not a String.
                if (jsonObject == null) {
                    onFailed(null);
                    return;
                }
                final String newIconUrl = jsonObject.optString("icon");
                final String nickname = jsonObject.optString("nickname");
                // With no icon in the response the nickname is still filled; only the avatar
                // change is reported as failed.
                if (!PBUtils.isBlank(newIconUrl)) {
                    modifyAvatarIcon(activityRef, callbackRef, imageRef, newIconUrl, editTextRef, nickname);
                } else {
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                    }
                    ToastHelper.showToast(PassportManager.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                    fillNickname(editTextRef.get(), nickname);
                }
            }

            @Override
            public void onFailed(Object object) {
                PBActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingBar();
                if (object instanceof String) {
                    ToastHelper.showToast(activity, (String) object);
                } else {
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Bails out early with a toast when no network info is available, so no receiver is left
     * registered and no loading bar is left showing.
     */
    public void launchWechatAuth() {
        if (CallerUtils.getNetworkInfo(activity) == null) {
            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        if (wxReceiver == null) {
            wxReceiver = new WxCodeReceiver(activity, nicknameEdit, avatarView, callback);
        }
        // Registration must happen before the auth starts so the code broadcast is not missed. The
        // receiver unregisters itself on delivery.
        LocalBroadcastManager.getInstance(PassportManager.getAppContext()).registerReceiver(wxReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportHelper.authFromWechat();
    }

    /**
     * Commits an icon URL to the account on the server. On success it updates the cached user
     * info, the ImageView and the EditInfoView. The nickname is filled on both outcomes when an
     * EditText reference is given, and it is skipped when editTextRef is null, as in IconCallback.
     */
    private static void modifyAvatarIcon(final SoftReference<PBActivity> activityRef, final SoftReference<EditInfoView> callbackRef, final SoftReference<ImageView> imageRef,
                                         final String iconUrl, final SoftReference<EditText> editTextRef, final String nickname) {
        PassportExtraApi.modify_icon(iconUrl, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                // Clears the icon-missing flag, which is why getStatFlag reports "1" afterwards.
                UserPrefs.setIcon(false);
                setAvatarUploaded(true);
                UserInfo userInfo = PassportManager.getUserInfo();
                // The user info is saved only when the URL differs from the current stored icon,
                // which avoids a needless write.
                if (!iconUrl.equals(PassportManager.getCurrentUserInfo().getLoginResponse().icon)) {
                    userInfo.getLoginResponse().icon = iconUrl;
                    PassportManager.saveUserInfo(userInfo);
                }
                if (imageRef != null && imageRef.get() != null) {
                    imageRef.get().setImageURI(Uri.parse(iconUrl));
                }
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onUploadSuccess(iconUrl);
                }
                if (editTextRef != null) {
                    fillNickname(editTextRef.get(), nickname);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastHelper.showToast(PassportManager.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                if (editTextRef != null) {
                    fillNickname(editTextRef.get(), nickname);
                }
            }
        });
    }

    /**
     * Does nothing for a blank nickname or a collected EditText. Otherwise it sets the text and
     * moves the cursor to the end.
     */
    private static void fillNickname(EditText editText, String nickname) {
        if (!PBUtils.isBlank(nickname) && editText != null) {
            editText.setText(nickname);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Deletes every temp image under the "EditPersonalTemp" tag unless saveState has run since
     * construction.
     */
    public void clearTempImage() {
        if (canClearTempImage) {
            TempImageUtil.removeTempImages(activity, "EditPersonalTemp");
        }
    }

    /**
     * get output image size when take photo or choose from album
     */
    private int getOutputSize() {
        return 750;
    }

    /**
     * Leaves youth mode, which also puts back the default head icon.
     */
    public void resetLayout() {
        setYouthMode(false);
    }

    /**
     * Shows either the option bottom menu or the bottom popup, depending on a stored flag. The
     * popup is built once and cached in avatarPopup, so the WeChat and QQ rows reflect the checks
     * made when it was built.
     */
    public void showAvatarChooser() {
        if (PassportSpUtils.isBottomMenuShown()) {
            showAvatarMenu();
            return;
        }

        if (avatarPopup == null) {
            View popupView = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_bottom_layout, null);

            avatarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            avatarPopup.setFocusable(true);
            avatarPopup.setOutsideTouchable(false);
            TextView popupMenuDescriptionView = (TextView) popupView.findViewById(R.id.avatar_popup_menu_choice_one);
            popupMenuDescriptionView.setOnClickListener(this);
            TextView choicesView = (TextView) popupView.findViewById(R.id.avatar_popup_menu_choice_two);
            choicesView.setOnClickListener(this);
            // These rows are hidden unless this check passes, which keeps the popup consistent
            // with the bottom-menu options.
            if (LoginWayChecker.isFingerprintLoginAvailable(activity, true)) {
                popupView.findViewById(R.id.rl_wx_import).setVisibility(View.VISIBLE);
                popupView.findViewById(R.id.avatar_popup_menu_choice_wechat).setOnClickListener(this);
            }
            if (LoginWayChecker.isSnsLoginReady(activity)) {
                popupView.findViewById(R.id.rl_qq_import).setVisibility(View.VISIBLE);
                popupView.findViewById(R.id.avatar_popup_menu_choice_qq).setOnClickListener(this);
            }
            popupView.findViewById(R.id.avatar_popup_cancel).setOnClickListener(this);
        }
        avatarPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Outside youth mode the avatar goes back to the default drawable. The mode also chooses the
     * toast texts in uploadHandler, the flag given to the uploader and whether the URL is saved
     * locally.
     */
    public void setYouthMode(boolean isYouthMode) {
        youthMode = isYouthMode;
        if (avatarView != null && !isYouthMode) {
            avatarView.setImageResource(R.drawable.psdk_edit_head_icon);
        }
        if (nicknameEdit != null) {
            // A single watcher is reused, so repeated calls report each keystroke once.
            if (nicknameWatcher == null) {
                nicknameWatcher = new NicknameTextWatcher();
            }
            nicknameEdit.removeTextChangedListener(nicknameWatcher);
            nicknameEdit.addTextChangedListener(nicknameWatcher);
            // Plain text input, with the cursor placed after the current nickname.
            nicknameEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }

    private class NicknameTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Example: a nickname that CallerUtils measures at 31 shows a length toast and is not
         * passed on, while 30 or less goes to onNicknameChanged.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (nicknameEdit == null) {
                return;
            }
            String nickname = nicknameEdit.getText().toString();
            if (CallerUtils.getNicknameLength(nickname) > 30) {
                ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_within_number);
            } else {
                callback.onNicknameChanged(nickname);
            }
        }
    }

    /**
     * Uses a centered layout with camera, album and backdrop dismissal. It shares the avatarPopup
     * field with showAvatarChooser, so whichever method builds it first decides which layout both
     * of them show until it is nulled.
     */
    public void showAvatarPopupMenu() {
        if (activity.isFinishing()) {
            return;
        }

        if (avatarPopup == null) {
            View popupView = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);
            avatarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupView.findViewById(R.id.avatar_popup_menu_choice_one).setOnClickListener(this);
            popupView.findViewById(R.id.avatar_popup_menu_choice_two).setOnClickListener(this);
            View rootLayoutView = popupView.findViewById(R.id.avatar_root_layout);
            rootLayoutView.setOnClickListener(this);
        }
        avatarPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a loading bar with no text. IconCallback later dismisses it on each outcome while the
     * activity is alive.
     */
    private void fetchUserIcon(PBActivity activity, EditInfoView callback, ImageView imageView) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.fetchInfoFromWx(new IconCallback(activity, callback, imageView));
    }

    private static void showAvatarUploadFailed(PBActivity activity) {
        if (activity != null) {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_tips_upload_avator_failure);
        }
    }

    /**
     * Decodes the crop output at avatarPath on the serial executor, stores it through BitmapStore
     * and frees it, then starts the upload on the UI thread. contentUri is only checked for null
     * here.
     */
    private void cropAndSaveAvatar(final Uri contentUri) {
        if (contentUri != null) {
            Executor executor = AsyncTask.SERIAL_EXECUTOR;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    try {
                        Bitmap bitmap = TempImageUtil.decodeTempBitmap(activity, avatarPath);
                        if (bitmap != null) {
                            BitmapStore.saveBitmap(avatarPath, bitmap);
                            BitmapStore.recycle(bitmap);
                        }
                    } catch (Throwable e) {
                        PassportLogger.log("EditNameIconViewHolder", e.toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startAvatarUpload();
                        }
                    });
                }
            });
        }
    }

    private void loadUserIcon(PBActivity activity, EditInfoView callback, ImageView imageView) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.fetchInfoFromQq(new IconCallback(activity, callback, imageView));
    }

    /**
     * The handler is attached before the upload so replies reach uploadHandler. A blank path means
     * no upload is started.
     */
    private void uploadAvatar(String filePath) {
        AvatarUploader avatarUploader = new AvatarUploader();
        avatarUploader.setHandler(uploadHandler);
        if (!PBUtils.isBlank(filePath)) {
            String cookie = UserInfoHelper.getCookie();
            avatarUploader.uploadAvatarWithMode(filePath, !youthMode, cookie);
        }
    }

    /**
     * Tied to the main looper so that UI updates from the uploader run on the UI thread. 1 means
     * success with the URL in obj, and 2 means failure with an optional String in obj.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // upload succeeded
                case 1:
                    setAvatarUploaded(true);
                    callback.hideLoading();

                    ToastHelper.showToast(activity, youthMode ? R.string.psdk_youth_upload_pic_success : R.string.psdk_tips_upload_avator_success);
                    final String avatarUrl = (String) msg.obj;
                    callback.onUploadSuccess(avatarUrl);
                    if (!PBUtils.isBlank(avatarUrl)) {
                        callback.refreshAvatarState();
                    }

                    // In youth mode the returned URL is neither saved to the stored user info nor
                    // shown by updateAvatarUrl.
                    if (!youthMode) {
                        updateAvatarUrl(avatarUrl);
                    }
                    break;
                // upload failed
                case 2:
                    callback.hideLoading();
                    // Example: "P00181#text" has "#" at index 6, so the dialog shows "text".
                    // Without a "#", indexOf returns -1 and the whole string is shown.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String code = (String) msg.obj;
                        int idx = code.indexOf("#");
                        DialogHelper.showSignInFailedDialog(activity, code.substring(idx + 1), null);
                    } else if (msg.obj instanceof String) {
                        ToastHelper.showToast(PassportManager.getAppContext(), (String) msg.obj);
                    } else {
                        ToastHelper.showToast(PassportManager.getAppContext(), youthMode ? R.string.psdk_youth_upload_pic_failed : R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ignores a blank URL. It saves the user info only when a login response exists and its icon
     * differs, and then shows the URL in avatarView.
     */
    public void updateAvatarUrl(String avatarUrl) {
        if (PBUtils.isBlank(avatarUrl)) {
            return;
        }

        // 更新本地用户信息
        UserInfo userInfo = PassportManager.getUserInfo();
        if (userInfo.getLoginResponse() != null && !avatarUrl.equals(userInfo.getLoginResponse().icon)) {
            userInfo.getLoginResponse().icon = avatarUrl;
            PassportManager.saveUserInfo(userInfo);
        }
        // 更新界面缓存
        if (avatarView != null) {
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
    }

    /**
     * Both page types run the same loading and upload steps. Any other value of pageType does
     * nothing.
     */
    private void startAvatarUpload() {
        switch (pageType) {
            case 0:
                callback.showLoading();
                uploadAvatar(avatarPath);
                break;
            case 1:
                callback.showLoading();
                uploadAvatar(avatarPath);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when it consumed the back press, either by closing the popup or by finishing
     * after an upload when sFinishOnBack is set. Returns false to let the caller handle it.
     */
    public boolean onBackPressed() {
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
            return true;
        }

        if (sFinishOnBack && isAvatarUploaded()) {
            activity.finish();
            return true;
        }

        return false;
    }

    /**
     * 开始选择图片
     */
    private void startImagePicker(int imageSource) {
        // A fresh temp path on each launch keeps the result of one pick apart from the file of an
        // earlier one.
        avatarPath = TempImageUtil.createTempPath(activity, "EditPersonalTemp");
        Uri uri = TempImageUtil.getTempUri(activity, avatarPath);

        switch (imageSource) {
            // camera
            case 0:
                // Deleting the old file lets onActivityResult tell, by whether the file exists, if
                // the camera wrote a photo.
                if (uri != null && TempImageUtil.isTempUri(uri)) {
                    // clear file before launching camera
                    File file = new File(uri.getPath());
                    file.delete();
                }

                Intent attachIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                attachIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The camera is launched only if some activity can handle the intent. URI
                // permission is granted either way.
                if (PBUtils.canHandleIntent(activity, attachIntent)) {
                    fragment.startActivityForResult(attachIntent, 0);
                }
                TempImageUtil.grantUriPermission(activity, attachIntent, uri);
                break;
            // album
            case 1:
                // Before KitKat the gallery crops in one step: it writes a 750 by 750 JPEG
                // straight to uri, and the result comes back as request 1.
                if (!sSupportsSizedCrop) {
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    pickIntent.setType("image/*");
                    pickIntent.putExtra("crop", "true");
                    pickIntent.putExtra("aspectX", 1);
                    pickIntent.putExtra("aspectY", 1);
                    int cropSize = getOutputSize();
                    pickIntent.putExtra("outputX", cropSize);
                    pickIntent.putExtra("outputY", cropSize);
                    pickIntent.putExtra("scale", true);
                    pickIntent.putExtra("scaleUpIfNeeded", true);
                    pickIntent.putExtra("return-data", false);
                    pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    pickIntent.putExtra("noFaceDetection", false);
                    pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (PBUtils.canHandleIntent(activity, pickIntent)) {
                        fragment.startActivityForResult(pickIntent, 1);
                    }
                } else {
                    // From KitKat on the picker returns only a content URI (request 5).
                    // handlePickedImage then copies it and runs startCrop.
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("image/*");
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    if (PBUtils.canHandleIntent(activity, pickIntent)) {
                        fragment.startActivityForResult(pickIntent, 5);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理图片
     */
    private void handlePickedImage(Intent data) {
        // Returns quietly when there is no data or URI. A descriptor that fails to open is logged
        // and also ends the flow with no toast.
        if (data == null || data.getData() == null) {
            return;
        }
        final ContentResolver cr = activity.getContentResolver();
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = cr.openFileDescriptor(data.getData(), "r");
        } catch (FileNotFoundException e) {
            ExceptionHelper.printException(e);
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        }
        if (descriptor == null) {
            return;
        }

        FileInputStream inputStream;
        inputStream = new FileInputStream(descriptor.getFileDescriptor());
        try {
            // Copies the picked content into a local temp file so the crop app receives a URI from
            // TempImageUtil rather than the picker's URI.
            String tempPath = TempImageUtil.createTempPath(activity, "EditPersonalTemp");
            TempImageUtil.saveStreamToFile(tempPath, inputStream);

            Uri tempUri = TempImageUtil.getTempUri(activity, tempPath);
            startCrop(tempUri);
        } finally {
            // Both streams are closed even if the copy or the crop launch throws. A failure to
            // close is only logged.
            try {
                inputStream.close();
            } catch (IOException e) {
                PassportLogger.log("EditNameIconViewHolder", "inputStream.close:%s", e.getMessage());
            }
            try {
                descriptor.close();
            } catch (IOException e) {
                PassportLogger.log("EditNameIconViewHolder", "descriptor.close:%s", e.getMessage());
            }
        }
    }

    /**
     * 处理调用相机、从相册选择图片后返回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is the camera, 1 the old one-step album crop, 2 the crop started by
        // startCrop, and 5 the document picker. Any other non-OK result reports a cancel.
        Uri uri = TempImageUtil.getTempUri(activity, avatarPath);
        // A camera result is routed to cropping here before resultCode is checked whenever the
        // photo file exists (isTempUri checks it), as a camera app may report a cancel after
        // writing it; a launch cancelled without a photo leaves no file (startImagePicker deleted
        // it) and ends in onEditCancel. The camera case in the switch below is reached only when
        // the file is missing.
        if (requestCode == 0 && TempImageUtil.isTempUri(uri)) {
            startCrop(uri);
            return;
        }

        // Requests 1 and 2 both leave a finished square image at avatarPath, so both go straight
        // to saving and upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // album or crop result
                case 1:
                case 2:
                    cropAndSaveAvatar(uri);
                    break;
                // camera result
                case 0:
                    TempImageUtil.deleteTempFile(avatarPath);
                    startCrop(uri);
                    break;
                // image picked from the document picker
                case 5:
                    handlePickedImage(data);
                    break;
                default:
                    break;
            }
        } else {
            callback.onEditCancel();
        }
    }

    /**
     * Crops to a 1:1 square, sized 750 by 750 when sSupportsSizedCrop is set, and writes the JPEG
     * to a new temp path that becomes avatarPath. The result returns as request 2.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (sSupportsSizedCrop) {
            int size = getOutputSize();
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        avatarPath = TempImageUtil.createTempPath(activity, "EditPersonalTemp");
        Uri output = TempImageUtil.getTempUri(activity, avatarPath);
        // Without a temp URI there is no place to write the crop, so a toast asks for a memory
        // card and nothing is launched.
        if (output == null) {
            ToastHelper.showToast(activity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // disable face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (PBUtils.canHandleIntent(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }
        // Grants access to the output URI after the launch attempt, so the crop app can write the
        // file.
        TempImageUtil.grantUriPermission(activity, intent, output);
    }

    /**
     * Stores avatarPath for the constructor to restore. It also stops clearTempImage from deleting
     * files the recreated page still needs.
     */
    public void saveState(Bundle outState) {
        outState.putString("mAvatarPath", avatarPath);
        canClearTempImage = false;
    }
}
