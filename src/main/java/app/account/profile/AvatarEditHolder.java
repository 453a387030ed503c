/*
 * Drives the avatar change flow for a profile edit screen. A menu choice asks for camera or
 * storage permission, then the fragment launches the camera or an image picker. Each activity
 * result is routed by request code into cropping or upload, and the upload outcome is reported on
 * the main thread. avatarPath is the shared state: launchPicker and startCrop each point it at a
 * new temp file, and onActivityResult reads it to find the captured, cropped or picked image. The
 * request codes are 0 for camera, 1 for the old-style gallery with built-in crop, 5 for the newer
 * gallery and 2 for crop.
 */
package app.account.profile;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.pexui.editinfo.AvatarUploader;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.editinfo.TempImageUtil;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.PBActivity;

import ui.dialog.DialogHelper;

/**
 * 处理头像相关功能
 */
public class AvatarEditHolder {
    /**
     * 加载的activity
     */
    private PBActivity activity;
    private EditInfoView presenter;
    private Fragment fragment;
    /**
     * Base name passed to TempImageUtil.createTempFilePath for every temp image this class
     * creates.
     */
    private String tempFileName = "EditPersonalTemp";
    /**
     * Path of the file the current step writes or reads; restored from saved state in the
     * constructor and replaced by launchPicker and startCrop.
     */
    private String avatarPath;
    /**
     * 是否已经上传过头像
     */
    private boolean uploaded = false;
    /**
     * Built on the main looper so its toast, dialog and presenter calls run on the UI thread even
     * when messages are posted from the background upload task. what 1 means success with the icon
     * URL in obj; what 2 means failure, with obj optionally holding a server message.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null)
                return;
            switch (msg.what) {
                case 1: {
                    uploaded = true;
                    presenter.hideLoading();
                    ToastHelper.showToast(activity, R.string.psdk_tips_upload_avator_success);
                    String url = (String) msg.obj;
                    // The URL is written into the saved login info before the presenter is told,
                    // so user info read afterwards already holds the new icon.
                    saveIcon(url);
                    presenter.onUploadSuccess(url);
                    break;
                }
                case 2: {
                    presenter.hideLoading();
                    // A message starting with this code shows a dialog with the text after the
                    // first '#', e.g. "P00181#abc" gives "abc"; with no '#', indexOf returns -1
                    // and the whole string is shown. Anything else, including a null obj, gets the
                    // generic failure toast.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String msgStr = (String) msg.obj;
                        int index = msgStr.indexOf("#");
                        DialogHelper.showSignInFailedDialog(activity, msgStr.substring(index + 1), null);
                    } else {
                        ToastHelper.showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    }

                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * API 19 is Android 4.4; the gallery and crop intents are built differently on either side of
     * it.
     */
    private static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;

    /**
     * 构造修改头像处理类
     *
     * @param activity 持有的activity
     */
    public AvatarEditHolder(PBActivity activity, Fragment fragment, EditInfoView presenter, View view, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.presenter = presenter;
        // Reading back the saved path lets a result that arrives after the activity was recreated
        // still find the temp file.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }
    }

    private void launchCamera(Uri uri) {
        // Deleting any leftover file matters because onActivityResult treats an existing file
        // under request code 0 as a fresh capture.
        if (uri != null && TempImageUtil.fileExists(uri)) {
            File file = new File(uri.getPath());
            file.delete();
        }

        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Starts only if some app resolves the intent; the URI grant below runs either way.
        if (PBUtils.canHandleIntent(activity, intentFromCapture)) {
            fragment.startActivityForResult(intentFromCapture, 0);
        }
        TempImageUtil.grantUriPermissions(activity, intentFromCapture, uri);
    }

    private void launchGallery(Uri uri) {
        // Before 4.4 the picker itself is asked to crop to a square and write a JPEG to uri, so
        // its result (code 1) goes straight to upload. From 4.4 a plain openable picker is used,
        // and its result (code 5) is copied and cropped separately.
        if (!isKitKatOrLater) {
            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
            intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intentFromGallery.setType("image/*");
            intentFromGallery.putExtra("crop", "true");
            intentFromGallery.putExtra("aspectX", 1);
            intentFromGallery.putExtra("aspectY", 1);
            int size = getCropSize();
            intentFromGallery.putExtra("outputX", size);
            intentFromGallery.putExtra("outputY", size);
            intentFromGallery.putExtra("scale", true);
            intentFromGallery.putExtra("scaleUpIfNeeded", true);
            intentFromGallery.putExtra("return-data", false);
            intentFromGallery.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intentFromGallery.putExtra("noFaceDetection", false);
            intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromGallery.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (PBUtils.canHandleIntent(activity, intentFromGallery)) {
                fragment.startActivityForResult(intentFromGallery, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (PBUtils.canHandleIntent(activity, intent)) {
                fragment.startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * The left option asks for camera permission (request 1) and the right for storage write
     * permission (request 3). Each forwards the outcome to the configured permission callback and
     * opens the matching picker only when granted; other ids do nothing.
     */
    public void onImageOptionClick(int id) {
        if (id == R.id.psdk_half_info_images_left) {
            // 申请相机权限
            activity.checkPermission(Manifest.permission.CAMERA, 1, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String requestPermission, boolean requestResult,
                                                       boolean onlyDetect) {
                    PassportManager.getConfig().getPermissionCallback().onCameraPermissionResult(activity,
                            requestResult, onlyDetect);
                    if (requestResult) {
                        launchPicker(0);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean requestResult,
                                                   boolean onlyDetect) {
                    PassportManager.getConfig().getPermissionCallback().onCameraNeverAskAgain(activity, requestResult, onlyDetect);
                }
            });
        } else if (id == R.id.psdk_half_info_images_right) {
            // 申请读写权限
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String requestPermission, boolean requestResult,
                                                       boolean onlyDetect) {
                    PassportManager.getConfig().getPermissionCallback().onStoragePermissionResult(activity, requestResult, onlyDetect);
                    if (requestResult) {
                        launchPicker(1);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean requestResult,
                                                   boolean onlyDetect) {
                    PassportManager.getConfig().getPermissionCallback().onStorageNeverAskAgain(activity, requestResult, onlyDetect);
                }

            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri tempUri = TempImageUtil.getFileUri(activity, avatarPath);
        // 拍照文件已存在时直接裁剪
        if (requestCode == 0 && TempImageUtil.fileExists(tempUri)) {
            startCrop(tempUri);
            return;
        }
        // -1 is Activity.RESULT_OK; any other result for codes 1, 2 and 5, or for 0 when no photo
        // file exists, ends the edit as cancelled.
        if (resultCode != -1) {
            // 取消图片选择
            presenter.onEditCancel();
            return;
        }
        switch (requestCode) {
            case 0:
                // 完成拍照，剪切图片
                TempImageUtil.processCapturedImage(avatarPath);
                startCrop(tempUri);
                break;
            case 1:
                // 上传图库选择的图片
                if (tempUri != null) {
                    presenter.showLoading();
                    // Decoding and uploading run off the main thread; SERIAL_EXECUTOR runs these
                    // tasks one after another in submission order.
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (activity == null) {
                                    return;
                                }
                                Bitmap compressBitmap = TempImageUtil.loadCompressedBitmap(activity, avatarPath);
                                // If no bitmap is loaded, the file at avatarPath is uploaded
                                // unchanged; otherwise it is first overwritten with a rounded
                                // copy, which is recycled once saved.
                                if (compressBitmap != null) {
                                    Bitmap roundBitmap = TempImageUtil.toRoundBitmap(compressBitmap);
                                    TempImageUtil.saveBitmap(avatarPath, roundBitmap);
                                    roundBitmap.recycle();
                                }
                                uploadAvatar();
                            } catch (Throwable ex) {
                                PassportLogger.log("EditNameIconViewHolder", ex.toString());
                                uploadHandler.sendEmptyMessage(2);
                            }
                        }
                    });
                }
                break;
            case 2:
                // 上传裁剪的图片
                if (tempUri != null) {
                    presenter.showLoading();
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (activity == null) {
                                    return;
                                }
                                Bitmap compressBitmap = TempImageUtil.loadCompressedBitmap(activity, avatarPath);
                                if (compressBitmap != null) {
                                    Bitmap roundBitmap = TempImageUtil.toRoundBitmap(compressBitmap);
                                    TempImageUtil.saveBitmap(avatarPath, roundBitmap);
                                    roundBitmap.recycle();
                                }
                                uploadAvatar();
                            } catch (Throwable ex) {
                                PassportLogger.log("EditNameIconViewHolder", ex.toString());
                                uploadHandler.sendEmptyMessage(2);
                            }
                        }
                    });
                }
                break;
            case 5: {//for 4.4+
                // A missing intent, an unresolvable path or a vanished file returns without
                // calling onEditCancel.
                if (data == null) {
                    return;
                }
                String imagePath = TempImageUtil.getImagePath(activity.getContentResolver(), data.getData());
                if (PBUtils.isBlank(imagePath)) {
                    // Falls back to a content resolver query when the first lookup gives a blank
                    // path.
                    imagePath = TempImageUtil.queryImagePath(activity.getContentResolver(), data.getData());
                }

                if (PBUtils.isBlank(imagePath)) {
                    return;
                }
                File selectedImage = new File(imagePath);
                if (!selectedImage.exists()) {
                    return;
                }

                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(selectedImage);
                    // The picked image is copied into a temp file so the crop works on a URI from
                    // TempImageUtil.getFileUri rather than the picker's URI; startCrop then points
                    // avatarPath at another temp file for its output.
                    String cropIconPath = TempImageUtil.createTempFilePath(activity, tempFileName);
                    TempImageUtil.copyStreamToFile(cropIconPath, inputStream);
                    startCrop(TempImageUtil.getFileUri(activity, cropIconPath));
                } catch (FileNotFoundException e) {
                    PassportLogger.logFormatted("EditNameIconViewHolder", "cropImageUri:%s", e.getMessage());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            PassportLogger.logFormatted("EditNameIconViewHolder", "inputStream.close:%s", e.getMessage());
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

    }


    /**
     * Each pick starts with a fresh temp path in avatarPath and its URI; codes other than 0 and 1
     * only set that path.
     */
    private void launchPicker(int requestCode) {
        avatarPath = TempImageUtil.createTempFilePath(activity, tempFileName);
        Uri uri = TempImageUtil.getFileUri(activity, avatarPath);
        switch (requestCode) {
            case 0:
                launchCamera(uri);
                break;
            case 1:
                launchGallery(uri);
                break;
            default:
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Returns without posting any message when the path is null or blank.
        if ((avatarPath == null) || PBUtils.isBlank(avatarPath)) {
            return;
        }
        // The uploader is given uploadHandler, whose cases 1 and 2 hide the loading view and
        // report the outcome.
        AvatarUploader uploader = new AvatarUploader();
        uploader.setHandler(uploadHandler);
        if (!PBUtils.isBlank(avatarPath)) {
            uploader.uploadAvatar(avatarPath, UserInfoHelper.getCookie());
        }
    }


    /**
     * Crop output goes to a new temp file rather than the input uri, and the result comes back as
     * request code 2, where avatarPath names that output file.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Before 4.4 the output size is left out here; the old gallery intent already carries it.
        if (isKitKatOrLater) {
            int size = getCropSize();
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        avatarPath = TempImageUtil.createTempFilePath(activity, tempFileName);
        uri = TempImageUtil.getFileUri(activity, avatarPath);
        // A null URI means no output file location is available, so the storage toast is shown and
        // no crop starts.
        if (uri == null) {
            ToastHelper.showToast(activity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (PBUtils.canHandleIntent(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }
        TempImageUtil.grantUriPermissions(activity, intent, uri);
    }

    /**
     * Stores the uploaded icon URL in the login response when one exists, then saves the user info
     * in either case.
     */
    public void saveIcon(String bitmapPath) {
        UserInfo userInfo = PassportManager.getUserInfo();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = bitmapPath;
        }
        PassportManager.saveUserInfo(userInfo);
    }

    /**
     * Used as both outputX and outputY, giving a square crop output of 750 by 750.
     */
    private int getCropSize() {
        return 750;
    }

}
