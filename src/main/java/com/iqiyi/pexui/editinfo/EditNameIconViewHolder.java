/*
 * Handles avatar and nickname editing on a personal-info page. It offers a menu of image sources
 * (camera, gallery, WeChat, QQ), launches the capture, pick and crop activities through the host
 * fragment, and uploads the result. A local image passes through a temp file named by avatarPath:
 * launchImagePicker or copyPickedImage, then startCrop and onActivityResult, then
 * processPickedImage, which re-saves it off the main thread before uploadAvatar hands it to an
 * upload thread that reports to uiHandler. Third-party imports use static helpers that hold the
 * activity and views by SoftReference and end in modifyIcon, which saves the icon url on the
 * server and in the cached UserInfo. Results are processed only when the host forwards
 * onActivityResult, and saveState with saveTempImage decides whether temp images survive.
 */
package com.iqiyi.pexui.editinfo;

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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportExtraHelper;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.photo.BitmapStore;
import com.iqiyi.pui.login.LoginWayChecker;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.BottomMenu;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.CustomBottomMenu;

import psdk.email.PDV;
import ui.dialog.DialogHelper;

/**
 * Acts as the click listener for both popup layouts; onClick dispatches on the tapped view's id.
 */
public class EditNameIconViewHolder implements View.OnClickListener {
    public static String qqImageTempName = "qqImgTemp";
    /** KitKat or later **/
    private static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;

    /**
     * Built lazily by showPopupMenu or showBottomPopup and shared by both, so whichever builds it
     * first supplies the layout. onClick sets it back to null after a source is picked, so the
     * next call inflates a fresh layout. Cancel and background taps only dismiss it and keep it
     * for reuse.
     */
    public PopupWindow popupWindow;
    public PDV avatarView;
    public EditText nickNameEditText;
    private View rootView;

    /**
     * Static, so it is shared by every instance and outlives this holder. It is set by modifyIcon
     * and by the upload success message, and onBackPressed reads it together with finishOnBack.
     */
    private static boolean avatarUpdated = false;
    private static boolean finishOnBack = false;
    /**
     * True until saveState runs. saveTempImage deletes temp images only while it is still true, so
     * a saved instance keeps the file its restored avatarPath points to.
     */
    private boolean tempSavePending = true;

    /**
     * Created once by loginWithWechat and registered again on each call; it unregisters itself
     * when it receives its first broadcast.
     */
    WxCodeReceiver wxAuthReceiver;

    private EditInfoView editInfoUI;
    private PBActivity activity;
    private Fragment fragment;
    /** 1 when hosted by PhoneEditPersonalInfoUI, otherwise 0 **/
    int pageType = 0;
    /** path of the temporary avatar image **/
    private String avatarPath;

    /**
     * When true, the upload thread gets the negated value, the avatar placeholder is not restored,
     * applyIcon is skipped after upload, and youth-specific toasts are shown.
     */
    private boolean youthMode;

    private NicknameWatcher nicknameWatcher;

    /**
     * Restores avatarPath from the bundle, so a capture or crop result delivered after the
     * activity is recreated still finds its temp file. pageType becomes 1 only for a
     * PhoneEditPersonalInfoUI host. avatarView and nickNameEditText are not set here; the host
     * assigns them.
     */
    public EditNameIconViewHolder(PBActivity activity, Fragment fragment, EditInfoView editInfoUI, View rootView, Bundle savedInstanceState) {
        if (fragment instanceof PhoneEditPersonalInfoUI) {
            pageType = 1;
        }
        this.activity = activity;
        this.fragment = fragment;
        this.editInfoUI = editInfoUI;
        this.rootView = rootView;
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }
        tempSavePending = true;
    }

    /**
     * Shows a full-screen chooser centered on rootView and does nothing while the activity is
     * finishing. A tap on the root layout dismisses it through onClick.
     */
    public void showPopupMenu() {
        if (activity.isFinishing()) {
            return;
        }

        if (popupWindow == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);

            // 下面两个参数是分别设置pop的宽高值的
            popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // 下面对各个按钮设置事件监听
            View cameraLayout = v.findViewById(R.id.avatar_popup_menu_choice_one);
            cameraLayout.setOnClickListener(this);
            View albumLayout = v.findViewById(R.id.avatar_popup_menu_choice_two);
            albumLayout.setOnClickListener(this);
            View layoutView = v.findViewById(R.id.avatar_root_layout);
            layoutView.setOnClickListener(this);
        }

        // 将popup显示出来
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Item positions depend on which third-party entries were added. Gallery is always 0 and
     * camera always 1; WeChat takes 2 when its check passes, and QQ takes the next free slot.
     * Example: without WeChat but with QQ, the list is gallery, camera, QQ, so position 2 finds wx
     * false and falls through to chooseQqIcon. With both present, QQ is position 3 and also
     * reaches the else branch.
     */
    private void showBottomMenu() {
        boolean wxAvailable = false;
        List<BottomMenu> items = new ArrayList<>();
        items.add(new BottomMenu(activity.getResources().getString(R.string.psdk_choose_pic_from_gallery)));
        items.add(new BottomMenu(activity.getResources().getString(R.string.psdk_choose_pic_from_camera)));
        if (LoginWayChecker.isFingerprintLoginAvailable(activity, true)) {
            items.add(new BottomMenu(activity.getResources().getString(R.string.psdk_use_wechat_icon), ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_wx_icon)));
            wxAvailable = true;
        }
        if (LoginWayChecker.isSnsLoginReady(activity)) {
            items.add(new BottomMenu(activity.getResources().getString(R.string.psdk_use_qq_icon), ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_qq_icon)));
        }
        // Copied into a final local so the anonymous listener can read it.
        final boolean wx = wxAvailable;
        new CustomBottomMenu.Builder(activity)
                .setContent(items)
                .setConfirmBtn("取消", null)
                .setOnItemClickListener(new CustomBottomMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        if (pos == 0) {
                            openAlbum();
                        } else if (pos == 1) {
                            openCamera();
                        } else if (pos == 2 && wx) {
                            chooseWechatIcon();
                        } else {
                            chooseQqIcon();
                        }
                    }
                }).showMenu();

    }

    /**
     * Switches to the CustomBottomMenu variant when PassportSpUtils reports it, and builds no
     * popup in that case. Otherwise the popup is focusable and is closed by its cancel button, by
     * a choice handled in onClick, or by onBackPressed.
     */
    public void showBottomPopup() {
        if (PassportSpUtils.isBottomMenuShown()) {
            showBottomMenu();
            return;
        }

        if (popupWindow == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_bottom_layout, null);

            popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            // 下面对各个按钮设置事件监听
            TextView cameraLayout = (TextView) v.findViewById(R.id.avatar_popup_menu_choice_one);
            cameraLayout.setOnClickListener(this);
            TextView albumLayout = (TextView) v.findViewById(R.id.avatar_popup_menu_choice_two);
            albumLayout.setOnClickListener(this);

            // The WeChat and QQ rows are made visible and wired only when these checks pass. The
            // checks run only when the popup is first built, so the rows stay as they are until
            // popupWindow is cleared.
            if (LoginWayChecker.isFingerprintLoginAvailable(activity, true)) {
                View layoutWx = v.findViewById(R.id.rl_wx_import);
                layoutWx.setVisibility(View.VISIBLE);
                v.findViewById(R.id.avatar_popup_menu_choice_wechat).setOnClickListener(this);
            }
            if (LoginWayChecker.isSnsLoginReady(activity)) {
                View layoutQq = v.findViewById(R.id.rl_qq_import);
                layoutQq.setVisibility(View.VISIBLE);
                v.findViewById(R.id.avatar_popup_menu_choice_qq).setOnClickListener(this);
            }

            v.findViewById(R.id.avatar_popup_cancel).setOnClickListener(this);
        }

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each source choice dismisses a showing popup and drops it before starting its flow. The next
     * menu is therefore rebuilt with fresh availability checks.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.avatar_root_layout || id == R.id.avatar_popup_cancel) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.avatar_popup_menu_choice_one) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            openCamera();
        } else if (id == R.id.avatar_popup_menu_choice_two) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            openAlbum();
        } else if (id == R.id.avatar_popup_menu_choice_wechat) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            chooseWechatIcon();
        } else if (id == R.id.avatar_popup_menu_choice_qq) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            chooseQqIcon();
        }
    }

    /**
     * Starts the WeChat icon import, then sends an action pingback tagged with getPingbackType.
     */
    private void chooseWechatIcon() {
        startWechatImport(activity, editInfoUI, avatarView);
        AltPingbackSender.sendActFull(" ins_icon_from_wechat", "Passport", "profile_edit", getPingbackType());
    }

    /**
     * Starts the QQ icon import, then sends an action pingback tagged with getPingbackType.
     */
    private void chooseQqIcon() {
        startQqImport(activity, editInfoUI, avatarView);
        AltPingbackSender.sendActFull(" ins_icon_from_qq", "Passport", "profile_edit", getPingbackType());
    }

    /**
     * With no network info it only shows a toast. Otherwise it registers the code receiver before
     * starting WeChat auth, so the reply has a listener waiting. WxCodeReceiver then turns the
     * code into an icon and nickname through fetchWechatInfo.
     */
    public void loginWithWechat() {
        if (CallerUtils.getNetworkInfo((Context) activity) == null) {
            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }

        if (wxAuthReceiver == null) {
            wxAuthReceiver = new WxCodeReceiver(activity, nickNameEditText, avatarView, editInfoUI);
        }
        // Uses the LocalBroadcastManager of UserManager's context, the same instance
        // WxCodeReceiver uses to unregister itself.
        LocalBroadcastManager.getInstance(UserManager.getContext()).registerReceiver(this.wxAuthReceiver,
                new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportHelper.authFromWechat();
    }

    /**
     * qq登录请求，通过ThirdPartyInfo接口获取昵称和头像
     */
    public void loginWithQq() {
        // QQAuthCllback dismisses this bar whatever the result, as long as the activity is still
        // referenced. On success it passes the uid and access token to fetchThirdPartyInfo.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportExtraHelper.fetchQqAuthInfo(new QQAuthCllback(activity, nickNameEditText, avatarView, editInfoUI));
    }

    /**
     * Reports any avatar change made through this class in the current process, across instances,
     * because the flag is static and the shown code only ever sets it to true.
     */
    public static boolean isAvatarUpdated() {
        return avatarUpdated;
    }

    private static void setAvatarUpdated(boolean avatarUpdated) {
        EditNameIconViewHolder.avatarUpdated = avatarUpdated;
    }

    /**
     * Read only by onBackPressed, which combines it with isAvatarUpdated.
     */
    public static void setFinishOnBack(boolean finishOnBack) {
        EditNameIconViewHolder.finishOnBack = finishOnBack;
    }

    /**
     * Sends the photo pingback when LoginManager2 allows it, then asks PBActivity for the camera
     * permission under request code 1. The host's permission callback hears every outcome, and
     * only a grant launches the camera picker.
     */
    private void openCamera() {
        if (LoginManager2.getInstance().shouldSendPingback()) {
            AltPingbackSender.sendActFull("psprt_photo", "", "profile_edit", getPingbackType());
        }
        activity.checkPermission("android.permission.CAMERA", 1,
                new PBActivity.IPermissionCallBack() {
                    @Override
                    public void onRequestPermissionsResult(String permission, boolean hasRequested, boolean isSystemShow) {
                        PassportManager.getConfig().getPermissionCallback().onCameraPermissionResult(activity, hasRequested, isSystemShow);
                        if (hasRequested) {
                            launchImagePicker(0);
                        }
                    }

                    @Override
                    public void onNeverAskAgainChecked(boolean hasRequested, boolean cusNeverShow) {
                        PassportManager.getConfig().getPermissionCallback().onCameraNeverAskAgain(activity, hasRequested, cusNeverShow);
                    }
                });
    }

    /**
     * Same flow as openCamera, but for storage permission under request code 3; a grant opens the
     * gallery picker.
     */
    private void openAlbum() {
        if (LoginManager2.getInstance().shouldSendPingback()) {
            AltPingbackSender.sendActFull("psprt_album", "", "profile_edit", getPingbackType());
        }
        activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", 3,
                new PBActivity.IPermissionCallBack() {
                    @Override
                    public void onRequestPermissionsResult(String permission, boolean hasRequested, boolean isSystemShow) {
                        PassportManager.getConfig().getPermissionCallback().onStoragePermissionResult(activity, hasRequested, isSystemShow);
                        if (hasRequested) {
                            launchImagePicker(1);
                        }
                    }

                    @Override
                    public void onNeverAskAgainChecked(boolean hasRequested, boolean cusNeverShow) {
                        PassportManager.getConfig().getPermissionCallback().onStorageNeverAskAgain(activity, hasRequested, cusNeverShow);
                    }
                });
    }

    /**
     * Belongs in the host's onSaveInstanceState. It stores avatarPath for the constructor to
     * restore and marks the temp image to be kept.
     */
    public void saveState(Bundle outState) {
        outState.putString("mAvatarPath", avatarPath);
        tempSavePending = false;
    }

    /**
     * Deletes the EditPersonalTemp images unless saveState ran first, so the files survive when
     * state was saved for recreation.
     */
    public void saveTempImage() {
        if (tempSavePending) {
            TempImageUtil.removeTempImages(activity, "EditPersonalTemp");
        }
    }

    /**
     * Replaces the cached login-response icon only when it differs, which avoids a redundant
     * UserManager.setUserInfo, then shows the url in avatarView. An empty url changes nothing.
     */
    public void applyIcon(String iconUrl) {
        if (StringUtils2.isEmpty(iconUrl)) return;

        UserInfo userInfo = UserManager.getUserInfo();
        // With no login response the cache is skipped, but the view is still updated.
        if (userInfo.getLoginResponse() != null && !iconUrl.equals(userInfo.getLoginResponse().icon)) {
            userInfo.getLoginResponse().icon = iconUrl;
            UserManager.setUserInfo(userInfo);
        }
        if (avatarView != null) {
            avatarView.setImageURI(Uri.parse(iconUrl));
        }
    }

    /**
     * 关于第三方登录头像、昵称数据获取进行封装
     */
    private static void fetchThirdPartyInfo(final SoftReference<PBActivity> activityRef, int thirdId, String openId,
                                            String loginToken, String expiredIn, final SoftReference<ImageView> avatarIvRef,
                                            final SoftReference<EditText> nickNameEtRef,
                                            final SoftReference<EditInfoView> editInfoRef) {
        // Shows the loading bar that each result path below dismisses, if the activity is still
        // reachable.
        if (activityRef.get() != null) {
            activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
        }
        // A non-empty icon goes through modifyIcon, which also applies the nickname. With no icon,
        // the upload-failure toast is shown but the nickname is still filled in. A null response
        // is routed to onFailed(null).
        PassportExtraApi.thirdExtInfo(thirdId, openId, loginToken, expiredIn, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    onFailed(null);
                    return;
                }
                final String iconUrl = response.optString("icon");
                final String nickname = response.optString("nickname");
                if (!StringUtils2.isEmpty(iconUrl)) {
                    modifyIcon(activityRef, editInfoRef, avatarIvRef, iconUrl, nickNameEtRef, nickname);
                } else {
                    if (null != activityRef.get()) {
                        activityRef.get().dismissLoadingBar();
                    }
                    ToastHelper.showToast(UserManager.getContext(), R.string.psdk_tips_upload_avator_failure);
                    setNicknameText(nickNameEtRef.get(), nickname);
                }
            }

            @Override
            public void onFailed(Object object) {
                PBActivity thirdActivity = activityRef.get();
                if (thirdActivity == null) {
                    return;
                }
                thirdActivity.dismissLoadingBar();
                // A String error is shown as it is. Anything else, including the null from a
                // missing response, gets the generic network message.
                if (object instanceof String) {
                    ToastHelper.showToast(thirdActivity, (String) object);
                } else {
                    ToastHelper.showToast(thirdActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 修改头像
     */
    private static void modifyIcon(final SoftReference<PBActivity> activityRef, final SoftReference<EditInfoView> editInfoRef,
                                   final SoftReference<ImageView> avatarIvRef, final String iconUrl,
                                   final SoftReference<EditText> nicknameEtRef, final String nickname) {
        // On success it clears the auditing flag, sets the static update flag, replaces the cached
        // user icon if it differs, then refreshes the image view, EditInfoView and nickname field
        // in that order. On failure it only toasts and applies the nickname. Each SoftReference
        // may already be cleared, so each use checks it.
        PassportExtraApi.modify_icon(iconUrl, new ResponseCallback<Void>() {

            @Override
            public void onSuccess(Void msg) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                PreferenceUtils.setAvatarAuditing(false);
                setAvatarUpdated(true);
                UserInfo userInfo = UserManager.getUserInfo();
                // Compares against UserManager.getCurrentUser() but writes into the UserInfo
                // fetched just above.
                if (!iconUrl.equals(UserManager.getCurrentUser().getLoginResponse().icon)) {
                    userInfo.getLoginResponse().icon = iconUrl;
                    UserManager.setUserInfo(userInfo);
                }
                if (avatarIvRef != null && avatarIvRef.get() != null) {
                    avatarIvRef.get().setImageURI(Uri.parse(iconUrl));
                }
                if (editInfoRef != null && editInfoRef.get() != null) {
                    editInfoRef.get().onUploadSuccess(iconUrl);
                }
                // ImportIconCallback passes a null reference and an empty nickname, so icon
                // imports leave the nickname field alone.
                if (nicknameEtRef != null) {
                    setNicknameText(nicknameEtRef.get(), nickname);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastHelper.showToast(UserManager.getContext(), R.string.psdk_tips_upload_avator_failure);
                if (nicknameEtRef != null) {
                    setNicknameText(nicknameEtRef.get(), nickname);
                }
            }
        });
    }

    /**
     * Moves the cursor to the end after setting the text. Empty nicknames and cleared views are
     * ignored, so a failed lookup never blanks the field.
     */
    private static void setNicknameText(EditText nameEditText, String newNickName) {
        if (!StringUtils2.isEmpty(newNickName) && nameEditText != null) {
            nameEditText.setText(newNickName);
            nameEditText.setSelection(nameEditText.getText().length());
        }
    }

    /**
     * 微信登录，利用ThridPartyInfo接口获取昵称和头像
     *
     * @param wxCode 登录以后，微信返回的code
     */
    private static void fetchWechatInfo(String wxCode, final SoftReference<PBActivity> activityRef,
                                        final SoftReference<ImageView> avatarIvRef,
                                        final SoftReference<EditText> nickNameEtRef,
                                        final SoftReference<EditInfoView> editInfoRef) {
        // Passes third-party id 29 with empty openId and token strings. The code goes in the
        // argument that fetchThirdPartyInfo forwards as expiredIn to
        // PassportExtraApi.thirdExtInfo.
        fetchThirdPartyInfo(activityRef, 29, "", "", wxCode, avatarIvRef, nickNameEtRef, editInfoRef);
    }

    /**
     * 通过wx获取头像
     */
    private void startWechatImport(final PBActivity activity, final EditInfoView editInfoUI, final ImageView iconView) {
        // The loading bar is shown on the holder's activity field, while the callback holds the
        // activity passed in. ImportIconCallback dismisses the bar on each of its paths.
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.fetchInfoFromWx(new ImportIconCallback(activity, editInfoUI, iconView));
    }

    /**
     * 通过qq获取头像
     */
    private void startQqImport(final PBActivity activity, final EditInfoView editInfoUI, final ImageView iconView) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.fetchInfoFromQq(new ImportIconCallback(activity, editInfoUI, iconView));
    }

    /**
     * A null activity means the page is gone, so nothing is shown.
     */
    private static void dismissLoadingAndToastFail(PBActivity activity) {
        if (activity != null) {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_tips_upload_avator_failure);
        }
    }

    /**
     * The uri is only checked for null. The bitmap is decoded from avatarPath, which startCrop or
     * the pre-KitKat gallery pointed at the result file.
     */
    private void processPickedImage(Uri data) {
        if (data != null) {
            // AsyncTask.SERIAL_EXECUTOR keeps decoding and saving off the main thread and runs
            // queued jobs one at a time.
            Executor executor = AsyncTask.SERIAL_EXECUTOR;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    try {
                        Bitmap bitmap = TempImageUtil.decodeBitmap(activity, avatarPath);
                        if (bitmap != null) {
                            // Writes the decoded image back to the same path, then recycles the
                            // bitmap at once to free its memory.
                            BitmapStore.saveBitmap(avatarPath, bitmap);
                            BitmapStore.recycle(bitmap);
                        }
                    } catch (Throwable e) {
                        PassportLogger.log("EditNameIconViewHolder", e.toString());
                    }
                    // The upload is posted back to the UI thread even when decoding threw, because
                    // the catch above only logs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPendingAvatar();
                        }
                    });
                }
            });
        }

    }

    /**
     * Attaches uiHandler before starting, so the thread's result messages reach the main looper.
     * An empty path creates the thread but starts no upload.
     */
    private void uploadAvatar(String imagePath) {
        AvatarUploadThread uploadThread = new AvatarUploadThread();
        uploadThread.setHandler(uiHandler);
        if (!StringUtils2.isEmpty(imagePath)) {
            String userName = PsdkUtils.getUserName();
            uploadThread.uploadAvatarAndSave(imagePath, !youthMode, userName);
        }
    }

    /**
     * Handles AvatarUploadThread messages on the main looper: what 1 carries the new icon url as a
     * String, and what 2 carries an optional String error. Messages are ignored while activity is
     * null.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Sets the static update flag before notifying editInfoUI, so onBackPressed
                    // can finish the page once finishOnBack is set.
                    setAvatarUpdated(true);
                    editInfoUI.hideLoading();
                    String icon = (String) msg.obj;
                    editInfoUI.onUploadSuccess(icon);
                    // When audit is enabled, the auditing toast replaces the plain success toast;
                    // youth mode picks its own wording in both cases.
                    if (PreferenceUtils.isAvatarAuditEnabled()) {
                        ToastHelper.showToast(activity, youthMode ? R.string.psdk_icon_upload_auditing
                                : R.string.psdk_avatar_upload_auditing);
                    } else {
                        ToastHelper.showToast(activity, youthMode ? R.string.psdk_youth_upload_pic_success
                                : R.string.psdk_tips_upload_avator_success);
                    }
                    // refreshAvatarState is only signalled when the server returned a non-empty
                    // url, while the success toast and onUploadSuccess run regardless.
                    if (!StringUtils2.isEmpty(icon)) {
                        editInfoUI.refreshAvatarState();
                    }
                    // In youth mode the cached user icon and avatarView are left untouched.
                    if (!youthMode) {
                        applyIcon(icon);
                    }
                    break;
                case 2:
                    editInfoUI.hideLoading();
                    // Errors prefixed P00181 carry dialog text after the first '#'. Example:
                    // "P00181#abc" has '#' at index 6, so substring(7) shows "abc". Without any
                    // '#', indexOf gives -1 and substring(0) shows the whole message.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String msgStr = (String) msg.obj;
                        int index = msgStr.indexOf("#");
                        troubleImgDialog(activity, msgStr.substring(index + 1));
                    } else if (msg.obj instanceof String) {
                        ToastHelper.showToast(UserManager.getContext(), (String) msg.obj);
                    } else {
                        ToastHelper.showToast(UserManager.getContext(),
                                youthMode ? R.string.psdk_youth_upload_pic_failed : R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void troubleImgDialog(PBActivity activity, String msg) {
        DialogHelper.showSignInFailedDialog(activity, msg, null);
    }

    /**
     * Launches the system crop activity for a square (1:1) image under request code 2, writing a
     * JPEG into a fresh EditPersonalTemp file. avatarPath switches to that file before launch,
     * which is how onActivityResult and processPickedImage later find the cropped output.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // On KitKat and later, the output size is fixed to getCropSize() on each side, 750 by 750
        // pixels.
        if (isKitKatOrLater) {
            int cropSize = getCropSize();
            intent.putExtra("outputX", cropSize);
            intent.putExtra("outputY", cropSize);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        avatarPath = TempImageUtil.getTempImagePath(activity, "EditPersonalTemp");
        Uri outputUri = TempImageUtil.getImageUri(activity, avatarPath);

        // A null uri means no writable temp location, so the crop is abandoned with a toast asking
        // for a memory card.
        if (outputUri == null) {
            // failed to prepare for secondary storage
            ToastHelper.showToast(activity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra("output", outputUri);

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no app handles the crop intent, nothing is launched and no result arrives; the uri
        // permission grant below still runs.
        if (StringUtils2.canResolveIntent(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }
        TempImageUtil.grantUriPermissions(activity, intent, outputUri);
    }

    /**
     * Edge length in pixels requested from crop activities, used by startCrop and by the
     * pre-KitKat gallery.
     */
    private int getCropSize() {
        return 750;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilt from avatarPath, which the constructor may have restored after recreation.
        Uri uri = TempImageUtil.getImageUri(activity, avatarPath);
        // Under request code 0, an existing file counts as a finished capture and is cropped at
        // once, whatever resultCode says. launchImagePicker deletes any stale file first for this
        // reason.
        if (requestCode == 0 && TempImageUtil.fileExists(uri)) {
            startCrop(uri);
            return;
        }
        // Request codes map as follows: 0 is the camera, 1 the pre-KitKat gallery that already
        // cropped, 2 the crop result, and 5 a KitKat gallery pick that still has to be copied and
        // cropped. Any non-OK result tells editInfoUI the edit was cancelled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // A camera result reaches this line only when the file check above failed.
                    // TempImageUtil.prepareCapturedImage runs on avatarPath before cropping.
                    TempImageUtil.prepareCapturedImage(avatarPath);
                    startCrop(uri);
                    break;
                case 1:
                case 2:
                    processPickedImage(uri);
                    break;
                case 5:
                    copyPickedImage(data);
                    break;
                default:
                    break;
            }
        } else {
            editInfoUI.onEditCancel();
        }
    }

    /**
     * copy picked file to the temp image, and start crop
     */
    private void copyPickedImage(Intent pickData) {
        // Reads the picked content through a read-only descriptor from the ContentResolver, copies
        // it into a new EditPersonalTemp file, and crops that file. A missing intent or data does
        // nothing; open, permission and state failures are only reported.
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream in = null;
        try {
            if (pickData != null && pickData.getData() != null) {
                ContentResolver resolver = activity.getContentResolver();
                parcelFileDescriptor =
                        resolver.openFileDescriptor(pickData.getData(), "r");

                if (parcelFileDescriptor != null) {
                    in = new FileInputStream(
                            parcelFileDescriptor.getFileDescriptor());
                    String tempImageName = TempImageUtil.getTempImagePath(activity, "EditPersonalTemp");
                    TempImageUtil.copyToFile(tempImageName, in);
                    startCrop(TempImageUtil.getImageUri(activity, tempImageName));
                }
            }
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        } catch (IllegalStateException e) {
            ErrorReporter.report(e);
        } finally {
            // The descriptor and the stream are closed separately, so a failure closing one still
            // lets the other close.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * Assigns a new temp path on every call, so avatarPath names the file the launched activity
     * should fill. Type 0 uses request code 0; type 1 uses 1 below KitKat and 5 from KitKat on.
     */
    private void launchImagePicker(int type) {
        // to store camera picture
        avatarPath = TempImageUtil.getTempImagePath(activity, "EditPersonalTemp");
        Uri avatarUri = TempImageUtil.getImageUri(activity, avatarPath);

        switch (type) {
            case 0: // camera
                // remove old result if available
                if (avatarUri != null && TempImageUtil.fileExists(avatarUri)) {
                    // Needed because onActivityResult treats an existing file under code 0 as a
                    // completed capture.
                    new File(avatarUri.getPath()).delete();
                }
                // start camera
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (StringUtils2.canResolveIntent(activity, intent)) {
                    fragment.startActivityForResult(intent, 0);
                }
                TempImageUtil.grantUriPermissions(activity, intent, avatarUri);
                break;
            case 1: // gallery
                // Before KitKat, the picker is asked to crop the image itself and write straight
                // to avatarUri, so its result skips startCrop and goes to processPickedImage.
                if (!isKitKatOrLater) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);

                    // Cut the size when these attributes are open
                    int cropSize = getCropSize();
                    intent.putExtra("outputX", cropSize);
                    intent.putExtra("outputY", cropSize);

                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false); // face detection
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (StringUtils2.canResolveIntent(activity, intent)) {
                        fragment.startActivityForResult(intent, 1);
                    }
                } else {
                    // kitkat or later
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    if (StringUtils2.canResolveIntent(activity, intent)) {
                        fragment.startActivityForResult(intent, 5);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Receives JSON from the WeChat or QQ import helper. A non-empty icon field is saved through
     * modifyIcon without touching the nickname. An empty icon, a parse error or a failure
     * dismisses the loading bar and shows a toast, if the activity is still referenced.
     */
    private static class ImportIconCallback extends org.velreren.video.module.icommunication.Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditInfoView> editInfoUIRef;
        SoftReference<ImageView> imageViewRef;

        public ImportIconCallback(PBActivity activity, EditInfoView editInfoUI, ImageView iconView) {
            activityRef = new SoftReference<>(activity);
            editInfoUIRef = new SoftReference<>(editInfoUI);
            imageViewRef = new SoftReference<>(iconView);
        }

        @Override
        public void onSuccess(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String icon = JsonUtils2.readString(jsonObject, "icon");
                if (StringUtils2.isEmpty(icon)) {
                    LogUtils2.log("EditNameIconViewHolder", "get icon url is null");
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastHelper.showToast(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                    return;
                }
                modifyIcon(activityRef, editInfoUIRef, imageViewRef, icon, null, "");
            } catch (JSONException e) {
                ErrorReporter.report(e);
                // On a JSON parse error the loading bar is dismissed and the failure toast is shown.
                dismissLoadingAndToastFail(activityRef.get());
            }
        }

        @Override
        public void onFail(Object data) {
            // A String error is toasted as it is when the activity remains; otherwise the generic
            // upload-failure toast is shown.
            if (data instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastHelper.showToast(activityRef.get(), (String) data);
            } else {
                dismissLoadingAndToastFail(activityRef.get());
            }
        }
    }

    // weixin broadcast receiver
    private static class WxCodeReceiver extends BroadcastReceiver {
        private SoftReference<PBActivity> activityRef;
        private SoftReference<ImageView> avatarRef;
        private SoftReference<EditText> nickNameRef;
        private SoftReference<EditInfoView> editInfoRef;

        private WxCodeReceiver(PBActivity activity, EditText nikeNameView, ImageView avatarView, EditInfoView editInfoUI) {
            activityRef = new SoftReference<>(activity);
            nickNameRef = new SoftReference<>(nikeNameView);
            avatarRef = new SoftReference<>(avatarView);
            editInfoRef = new SoftReference<>(editInfoUI);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so each registration made by loginWithWechat handles only one
            // broadcast. A null intent or a missing code dismisses the loading bar and shows the
            // auth error; a code goes to fetchWechatInfo.
            LocalBroadcastManager.getInstance(UserManager.getContext()).unregisterReceiver(this);

            if (intent == null) {
                if (null != activityRef.get()) {
                    activityRef.get().dismissLoadingBar();
                }
                PassportLogger.log("EditNameIconViewHolder", "intent is null or wxCode is null");
                ToastHelper.showToast(UserManager.getContext(), R.string.psdk_auth_err);
                return;
            }

            String wxCode = intent.getStringExtra("code");
            if (wxCode != null) {
                // 在微信认证后拿到CODE再拉取头像
                fetchWechatInfo(wxCode, activityRef, avatarRef, nickNameRef, editInfoRef);
            } else {
                if (null != activityRef.get()) {
                    activityRef.get().dismissLoadingBar();
                }
                PassportLogger.log("EditNameIconViewHolder", "intent is null or wxCode is null");
                ToastHelper.showToast(UserManager.getContext(), R.string.psdk_auth_err);
            }
        }

    }


    /**
     * Handles the QQ auth reply. It dismisses the loading bar, reads uid and access_token from the
     * JSON, and calls fetchThirdPartyInfo with id 4, which shows the bar again. Empty data and
     * malformed JSON both go to onFail.
     */
    private static class QQAuthCllback extends org.velreren.video.module.icommunication.Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<ImageView> avatarIvRef;
        SoftReference<EditText> nickNameEtRef;
        SoftReference<EditInfoView> editInfoRef;

        QQAuthCllback(PBActivity activity, EditText nikeNameView, ImageView avatarView, EditInfoView editInfoUI) {
            this.activityRef = new SoftReference<>(activity);
            this.nickNameEtRef = new SoftReference<>(nikeNameView);
            this.avatarIvRef = new SoftReference<>(avatarView);
            editInfoRef = new SoftReference<>(editInfoUI);
        }

        @Override
        public void onSuccess(String data) {
            if (StringUtils2.isEmpty(data)) {
                onFail(null);
                return;
            } else {
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String openId = JsonUtils2.readString(jsonObject, "uid");
                String accessToken = JsonUtils2.readString(jsonObject, "access_token");
                JsonUtils2.readString(jsonObject, "expires_in");
                fetchThirdPartyInfo(activityRef, 4, openId, accessToken, "", avatarIvRef, nickNameEtRef, editInfoRef);
            } catch (JSONException e) {
                ErrorReporter.report(e);
                onFail(null);
            }
        }

        @Override
        public void onFail(Object data) {
            if (activityRef.get() != null) {
                PBActivity activity = activityRef.get();
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_auth_err);
            }
        }

    }

    /**
     * Registered on nickNameEditText by setYouthMode; only onTextChanged acts.
     */
    private class NicknameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (nickNameEditText == null) {
                return;
            }
            // Reads the whole field rather than the changed slice, so the length check covers the
            // full nickname.
            String value = nickNameEditText.getText().toString();
            int length = CallerUtils.getNicknameLength(value);
            // CallerUtils.getNicknameLength decides the 30 limit; over it, only a toast is shown
            // and the change is not reported.
            if (length > 30) {
                ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_within_number);
            } else {
                editInfoUI.onNicknameChanged(value);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Leaves youth mode, which also restores the avatar placeholder and attaches the nickname
     * watcher again.
     */
    public void resetView() {
        setYouthMode(false);
    }

    /**
     * A single NicknameWatcher is reused, so repeated calls, for example through resetView,
     * fire onNicknameChanged once per edit.
     */
    public void setYouthMode(boolean youthMode) {
        this.youthMode = youthMode;
        // The default head icon is restored only outside youth mode; in youth mode the current
        // image stays.
        if (avatarView != null && !youthMode) {
            avatarView.setImageResource(R.drawable.psdk_edit_head_icon);
        }
        if (nickNameEditText != null) {
            if (nicknameWatcher == null) {
                nicknameWatcher = new NicknameWatcher();
            }
            nickNameEditText.removeTextChangedListener(nicknameWatcher);
            nickNameEditText.addTextChangedListener(nicknameWatcher);
            // Forces plain text input and moves the cursor to the end of the existing nickname.
            nickNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            nickNameEditText.setSelection(nickNameEditText.getText().length());
        }
    }

    /**
     * The choice comes from PreferenceUtils; the result is the last argument of each action
     * pingback sent here.
     */
    private String getPingbackType() {
        if (PreferenceUtils.usePingbackTypeZero()) {
            return "0";
        }
        return "1";
    }

    /**
     * Returns true when the back press was consumed, first by closing a showing popup, then by
     * finishing the activity once an avatar was updated and finishOnBack is set. False lets the
     * host handle it.
     */
    public boolean onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        if (finishOnBack && isAvatarUpdated()) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Shows loading and uploads avatarPath for both page types; any other pageType starts nothing.
     * Runs on the UI thread, posted by processPickedImage.
     */
    private void uploadPendingAvatar() {
        switch (pageType) {
            case 0:
                editInfoUI.showLoading();
                uploadAvatar(this.avatarPath);
                break;
            case 1:
                editInfoUI.showLoading();
                uploadAvatar(this.avatarPath);
                break;
        }
    }
}
