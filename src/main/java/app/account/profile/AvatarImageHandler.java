/*
 * Lets the user set a profile avatar from the camera or the gallery, routes the image through a
 * square crop and hands the saved file path to an EditInfoView. onAvatarOptionClick checks the
 * needed permission and calls launchImagePicker, which starts the camera (request 0), the legacy
 * gallery-with-crop (request 1) or the document picker (request 5). onActivityResult, fed by the
 * hosting fragment, turns camera and picker results into a crop (request 2) via startCrop. It
 * re-encodes gallery and crop output on a background executor, then posts onLocalImageReady or
 * onEditCancel to the UI thread. The avatarPath field is the shared state: each launch rewrites
 * it, and result handling reads back from it.
 */
package app.account.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.editinfo.TempImageUtil;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.PBActivity;

public class AvatarImageHandler {

    /**
     * True from API 19 (KitKat) up. It selects the document picker (request 5) over the legacy
     * crop-capable gallery intent (request 1), and only then does startCrop add an explicit
     * outputX/outputY.
     */
    private static final boolean useDocumentPicker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private PBActivity activity;

    private Fragment fragment;

    private EditInfoView editCallback;

    private String tempFileName = "EditPersonalTemp";

    /**
     * Path of the temp image the current step writes to. It is set before each camera, picker or
     * crop launch and read when the result arrives.
     */
    private String avatarPath;

    public AvatarImageHandler(PBActivity activity, Fragment fragment, EditInfoView editCallback, View view, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.editCallback = editCallback;
        // The saved state is null on a fresh start, so avatarPath stays null until a launch sets
        // it. Otherwise the path is restored under "mAvatarPath" so a result delivered after the
        // activity is recreated still finds the file.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }
    }

    /**
     * Builds and starts the intent for the chosen source: type 0 is the camera and type 1 the
     * gallery. Each branch starts its activity only if PBUtils.canHandleIntent reports a handler,
     * so with none the click has no visible effect.
     */
    private void launchImagePicker(int type) {
        // Refreshes avatarPath before launching, so onActivityResult rebuilds the same URI that
        // was handed out here as EXTRA_OUTPUT.
        avatarPath = TempImageUtil.getTempImagePath(activity, tempFileName);
        Uri contactPhotoUri = TempImageUtil.getImageUri(activity, avatarPath);
        switch (type) {
            //camera
            case 0:
                // Deletes any leftover file at the target first, because onActivityResult treats
                // an existing file under request 0 as a successful capture. A stale file would
                // otherwise start a crop after a cancelled shot.
                if (contactPhotoUri != null && TempImageUtil.fileExists(contactPhotoUri)) {
                    File file = new File(contactPhotoUri.getPath());
                    file.delete();
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contactPhotoUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (PBUtils.canHandleIntent(activity, intent)) {
                    fragment.startActivityForResult(intent, 0);
                }
                // Permissions on the output URI are granted after the launch call, whether or not
                // a handler was found.
                TempImageUtil.grantUriPermissions(activity, intent, contactPhotoUri);
                break;
            // gallery
            case 1:
                // Below API 19 the gallery itself is asked to crop to a square and write a JPEG to
                // the temp URI, so its result (request 1) only needs re-encoding. From API 19 up
                // the picker returns a content URI (request 5), which is copied and then cropped
                // separately.
                if (!useDocumentPicker) {
                    Intent cropPickerIntent = new Intent("android.intent.action.GET_CONTENT", null);
                    cropPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, contactPhotoUri);
                    cropPickerIntent.setType("image/*");
                    cropPickerIntent.putExtra("crop", "true");
                    cropPickerIntent.putExtra("aspectX", 1);
                    cropPickerIntent.putExtra("aspectY", 1);
                    // A 1:1 aspect with outputX and outputY both set to 750 asks for a 750 x 750
                    // image.
                    int cropSize = getCropSize();
                    cropPickerIntent.putExtra("outputX", cropSize);
                    cropPickerIntent.putExtra("outputY", cropSize);
                    cropPickerIntent.putExtra("scale", true);
                    cropPickerIntent.putExtra("scaleUpIfNeeded", true);
                    cropPickerIntent.putExtra("return-data", false);
                    cropPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cropPickerIntent.putExtra("noFaceDetection", false);
                    cropPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cropPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (PBUtils.canHandleIntent(activity, cropPickerIntent)) {
                        fragment.startActivityForResult(cropPickerIntent, 1);
                    }
                } else {
                    final Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickerIntent.setType("image/*");
                    pickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    if (PBUtils.canHandleIntent(activity, pickerIntent)) {
                        fragment.startActivityForResult(pickerIntent, 5);
                    }
                }
                break;
        }
    }


    /**
     * Handles a click on one of the avatar source options.
     */
    public void onAvatarOptionClick(int type) {
        // Two view ids are recognised, and any other value is ignored. Each asks for one
        // permission (camera with code 1, storage with code 3), forwards the outcome to the
        // configured permission callback, and opens the picker only when the permission is
        // granted.
        if (type == R.id.psdk_half_info_images_left) {
            //Camera
            activity.checkPermission(Manifest.permission.CAMERA, 1, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isGranted, boolean hasRational) {
                    PassportManager.getConfig().getPermissionCallback()
                            .onCameraPermissionResult(activity, isGranted, hasRational);
                    if (isGranted) {
                        launchImagePicker(0);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean hasPermission, boolean wasNeverAsked) {
                    PassportManager.getConfig().getPermissionCallback()
                            .onCameraNeverAskAgain(activity, hasPermission, wasNeverAsked);
                }
            });
        } else if (type == R.id.psdk_half_info_images_right) {
            //Gallery
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isGranted, boolean hasRational) {
                    PassportManager.getConfig().getPermissionCallback()
                            .onStoragePermissionResult(activity, isGranted, hasRational);
                    if (isGranted) {
                        launchImagePicker(1);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean hasPermission, boolean wasNeverAsked) {
                    PassportManager.getConfig().getPermissionCallback()
                            .onStorageNeverAskAgain(activity, hasPermission, wasNeverAsked);
                }
            });
        }
    }

    /**
     * Handles the results of the camera, picker and crop activities.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This URI may be null when no temp path could be made; the null checks below and the one
        // in startCrop cover that case.
        Uri tempContactPhotoUri = TempImageUtil.getImageUri(activity, avatarPath);

        // A camera result counts as captured when the output file exists, whatever resultCode is.
        // The file was deleted before launch, so only a new capture makes this true.
        boolean isContactPhotoValid = requestCode == 0 && TempImageUtil.fileExists(tempContactPhotoUri);
        if (isContactPhotoValid) {
            startCrop(tempContactPhotoUri);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Reached when the camera returned OK but no file exists at the expected URI;
                    // prepareCapturedImage is given the path before cropping.
                    TempImageUtil.prepareCapturedImage(avatarPath);
                    startCrop(tempContactPhotoUri);
                    break;
                case 1:
                    if (tempContactPhotoUri != null) {
                        // Decoding and re-saving run off the main thread on the serial executor,
                        // so consecutive results are processed in order; refreshAvatar posts the
                        // callback back to the UI thread.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (activity == null) {
                                        return;
                                    }
                                    // avatarPath is read when the task runs, not when it is
                                    // queued, so the file decoded is whatever the field names at
                                    // that moment.
                                    Bitmap bitmap = TempImageUtil.decodeBitmap(activity, avatarPath);
                                    // If decoding yields null, nothing is re-saved, but
                                    // refreshAvatar still reports the path.
                                    if (bitmap != null) {
                                        bitmap = TempImageUtil.normalizeBitmap(bitmap);
                                        TempImageUtil.saveBitmap(avatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    refreshAvatar();
                                } catch (Throwable e) {
                                    // Any Throwable, including an OutOfMemoryError on a large
                                    // bitmap, is logged and turned into a cancel on the UI thread.
                                    PassportLogger.log("EditNameIconViewHolder", e.toString());
                                    cancelOnUiThread();
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    // Request 2 is the crop result. As in case 1, an exception thrown here is
                    // caught inside the runnable.
                    if (tempContactPhotoUri != null) {
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (activity == null) {
                                        return;
                                    }
                                    Bitmap bitmap = TempImageUtil.decodeBitmap(activity, avatarPath);
                                    if (bitmap != null) {
                                        bitmap = TempImageUtil.normalizeBitmap(bitmap);
                                        TempImageUtil.saveBitmap(avatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    refreshAvatar();
                                } catch (Throwable e) {
                                    PassportLogger.log("EditNameIconViewHolder", e.toString());
                                    cancelOnUiThread();
                                }
                            }
                        });
                    }
                    break;
                case 5:
                    // A missing intent, an unresolvable path or a file that no longer exists ends
                    // the flow silently, without calling onEditCancel.
                    if (data == null) {
                        return;
                    }
                    String imagePath = TempImageUtil.getPathFromUri(activity.getContentResolver(), data.getData());
                    if (PBUtils.isBlank(imagePath)) {
                        // Falls back to a second lookup when the first one yields a blank path.
                        imagePath = TempImageUtil.queryPathFromUri(activity.getContentResolver(), data.getData());
                    }
                    if (PBUtils.isBlank(imagePath)) {
                        return;
                    }

                    final File inputFile = new File(imagePath);
                    if (!inputFile.exists()) {
                        return;
                    }
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(inputFile);
                        // The picked file is copied to the temp path and the copy is cropped; the
                        // picked file itself is only read.
                        String outputPath = TempImageUtil.getTempImagePath(activity, tempFileName);
                        TempImageUtil.copyToFile(outputPath, inputStream);
                        Uri uri = TempImageUtil.getImageUri(activity, outputPath);
                        startCrop(uri);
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
        } else {
            // Any non-OK result, other than an existing camera file, reports a cancel; for
            // example, the user backing out of the crop.
            editCallback.onEditCancel();
        }
    }

    /**
     * Starts the system crop activity on inputImageUri with a 1:1 aspect, writing JPEG output to a
     * temp path kept in avatarPath. The result comes back as request 2, and the explicit 750 px
     * output size is added only from API 19 up.
     */
    private void startCrop(Uri inputImageUri) {
        Intent cropImage = new Intent("com.android.camera.action.CROP");
        cropImage.setDataAndType(inputImageUri, "image/*");
        cropImage.putExtra("crop", "true");
        cropImage.putExtra("aspectX", 1);
        cropImage.putExtra("aspectY", 1);
        if (useDocumentPicker) {
            int cropSize = getCropSize();
            cropImage.putExtra("outputX", cropSize);
            cropImage.putExtra("outputY", cropSize);
        }
        cropImage.putExtra("scale", true);
        cropImage.putExtra("scaleUpIfNeeded", true);
        // Resets avatarPath so the request 2 handler decodes the crop output rather than the
        // input.
        avatarPath = TempImageUtil.getTempImagePath(activity, tempFileName);
        Uri tempImageUri = TempImageUtil.getImageUri(activity, avatarPath);

        // Without an output URI the crop has nowhere to write, so a toast is shown and no activity
        // starts.
        if (tempImageUri == null) {
            ToastHelper.showToast(activity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        cropImage.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        cropImage.putExtra("return-data", false);
        cropImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropImage.putExtra("noFaceDetection", true);
        cropImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (PBUtils.canHandleIntent(activity, cropImage)) {
            fragment.startActivityForResult(cropImage, 2);
        }
        TempImageUtil.grantUriPermissions(activity, cropImage, tempImageUri);
    }

    private void refreshAvatar() {
        // Copies avatarPath while still on the worker thread, so the UI callback receives the
        // value at posting time even if a later launch changes the field.
        final String path = avatarPath;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editCallback.onLocalImageReady(path);
            }
        });
    }

    /**
     * Called from the executor thread, so onEditCancel is posted to the UI thread, as on the
     * success path.
     */
    private void cancelOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editCallback.onEditCancel();
            }
        });
    }

    /**
     * Fixed at 750, used as both the crop width and the crop height.
     */
    private int getCropSize() {
        return 750;
    }

}
