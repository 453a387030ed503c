/*
 * Receives JSON commands from page script through one script-callable entry, parses them and runs
 * each on the UI thread by its "type" field. Most types go to abstract handlers that subclasses
 * implement, which get the nested "request" object. Replies to the page go through callJsMethod,
 * which wraps a type, result code, message and data into JSON and posts a javascript: URL to the
 * web view. Image selection is handled here: camera or picker intents write into a temp file whose
 * path is kept in mCurrentTempFilePath, and onActivityResult sends camera and API 19+ picker
 * results through a crop step before the final file is downscaled, Base64 encoded and returned to
 * the page. setContext and setCommonWebViewNew must both be called before invoke does anything,
 * and the host must forward permission and activity results to this object.
 */
package org.velreren.basecore.widget.commonwebview;

import app.bridge.model.ModuleListener;
import app.bridge.model.ModuleMarker;
import app.bridge.model.ModuleWrapper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.baselib.utils.bitmap.DateUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.basecore.widget.commonwebview.webviewutils.WebFileUtils;

/**
 * H5与Native接口
 */
public abstract class AbsCommonJsBridge {
    protected final String TAG = "CommonJsBridge";
    protected final static int PERMISSION_RECORD_AUDIO = 4;
    /**
     * Host context. invoke and the camera and crop paths cast it to Activity without a check, so
     * in practice it must be an Activity.
     */
    protected Context mActivity;
    protected CommonWebViewNew mCommonWebViewNew;
    /**
     * Path of the newest temp image. openCamera, openGallery and cropImageUri set it, and
     * onActivityResult and destroy read it, so a new request overwrites the path of one still
     * pending.
     */
    private String mCurrentTempFilePath;
    /**
     * Name of the subdirectory, under the pictures files directory or the cache, that holds temp
     * images; destroy empties it.
     */
    private static final String TEMP_FILE_PATH = "h5_temp_file_path";

    /**
     * True on API 19 and later. It selects the document-picker gallery flow and a fixed crop
     * output size.
     */
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= 19;
    /**
     * One-column projection for the media DATA column, used to turn a content URI into a file
     * path.
     */
    private static final String[] DATA_PATH_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
    };

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. GALLERY is the pre-19
     * picker flow, CALLERY_HIGH the API 19+ picker, and CAMERA and CROP_PIC write to the temp
     * file.
     */
    public static final int CAMERA = 0;
    public static final int GALLERY = 1;
    public static final int CALLERY_HIGH = 2;
    public static final int CROP_PIC = 3;

    /**
     * Values of the "type" field the page sends. runOnUiThread switches on them, and callJsMethod
     * sends one back as the reply type.
     */
    public static final String JSBRIDGE_LOGIN = "JSBRIDGE_LOGIN";
    public static final String JSBRIDGE_SYNC_USER = "JSBRIDGE_SYNC_USER";
    public static final String JSBRIDGE_SCAN_QRCODE = "JSBRIDGE_SCAN_QRCODE";
    public static final String JSBRIDGE_CHARGE = "JSBRIDGE_CHARGE";
    public static final String JSBRIDGE_SHARE = "JSBRIDGE_SHARE";
    public static final String JSBRIDGE_SHARE_DATA = "JSBRIDGE_SHARE_DATA";
    public static final String JSBRIDGE_UPLOAD_VIDEO = "JSBRIDGE_UPLOAD_VIDEO";
    public static final String JSBRIDGE_LOAD_PAGE = "JSBRIDGE_LOAD_PAGE";
    public static final String JSBRIDGE_LOAD_PAGE_USRERINFO = "userinfo";
    public static final String JSBRIDGE_LOAD_PAGE_LOGIN = "login";
    public static final String JSBRIDGE_LOAD_PAGE_REGISTER = "register";
    public static final String JSBRIDGE_LOAD_PAGE_BINDING = "binding";
    public static final String JSBRIDGE_LOAD_PAGE_FEEDBACK = "feedback";
    public static final String JSBRIDGE_LOAD_PAGE_WEBVIEW = "webview";
    public static final String JSBRIDGE_SHOW_MENU = "JSBRIDGE_SHOW_MENU";
    public static final String JSBRIDGE_HIDE_MENU = "JSBRIDGE_HIDE_MENU";
    public static final String JSBRIDGE_CLOSE_PAGE = "JSBRIDGE_CLOSE_PAGE";
    public static final String JSBRIDGE_INIT_PAGE = "JSBRIDGE_INIT_PAGE";
    public static final String JSBRIDGE_SET_TITLE = "JSBRIDGE_SET_TITLE";
    public static final String JSBRIDGE_SYNC_DATA = "JSBRIDGE_SYNC_DATA";
    public static final String JSBRIDGE_STATUS_APP = "JSBRIDGE_STATUS_APP";
    public static final String JSBRIDGE_DOWNLOAD_APP = "JSBRIDGE_DOWNLOAD_APP";
    public static final String JSBRIDGE_OPEN_APP = "JSBRIDGE_OPEN_APP";
    public static final String JSBRIDGE_INSTALL_APP = "JSBRIDGE_INSTALL_APP";
    public static final String JSBRIDGE_STATUS_PLUGIN = "JSBRIDGE_STATUS_PLUGIN";
    public static final String JSBRIDGE_DOWNLOAD_PLUGIN = "JSBRIDGE_DOWNLOAD_PLUGIN";
    public static final String JSBRIDGE_SELECT_IMAGE = "JSBRIDGE_SELECT_IMAGE";
    public static final String JSBRIDGE_SET_GOBACK = "JSBRIDGE_SET_GOBACK";
    public static final String JSBRIDGE_ROUTER = "JSBRIDGE_ROUTER";
    public static final String JSBRIDGE_OPEN_VOICE_SEARCH = "JSBRIDGE_OPEN_VOICE_SEARCH";
    public static final String JSBRIDGE_STOP_RECORD_AUDIO = "JSBRIDGE_STOP_RECORD_AUDIO";
    public static final String JSBRIDGE_INQUIRE_APK_ISEXISTS = "JSBRIDGE_INQUIRE_APK_ISEXISTS";
    public static final String JSBRIDGE_OPEN_OPPO_APPSTORE = "JSBRIDGE_OPEN_OPPO_APPSTORE";
    public static final String JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK = "JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK";
    public static final String JSBRIDGE_INTERACT_WITH_HTML = "JSBRIDGE_INTERACT_WITH_HTML";
    public static final String JSBRIDGE_INTERCEPTE_CLICK = "JSBRIDGE_INTERCEPTE_CLICK";
    public static final String JSBRIDGE_OPEN_GYROSCOPE = "JSBRIDGE_OPEN_GYROSCOPE";
    public static final String JSBRIDGE_STOP_GYROSCOPE = "JSBRIDGE_STOP_GYROSCOPE";
    public static final String JSBRIDGE_OPEN_PLAYER = "JSBRIDGE_OPEN_PLAYER";
    public static final String JSBRIDGE_ADD_EVENT_CALENDAR = "JSBRIDGE_ADD_EVENT_CALENDAR";
    public static final String JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO = "JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO";
    public static final String JSBRIDGE_GET_COORDINATES = "JSBRIDGE_GET_COORDINATES";
    public static final String JSBRIDGE_OPEN_VIVO_APPSTORE = "JSBRIDGE_OPEN_VIVO_APPSTORE";
    public static final String JSBRIDGE_GET_DEVICEID = "JSBRIDGE_GET_DEVICEID";

    /**
     * Handlers implemented by subclasses. runOnUiThread calls each on the UI thread; those taking
     * a JSONObject get null when the message has no "request" object.
     */
    protected abstract void initPage();

    protected abstract void buildRequestUrl(String url);

    protected abstract void closePage(JSONObject parameObject);

    protected abstract void dismissLoading();

    protected abstract void login(String returnUrl);

    protected abstract void scanQRCode();

    protected abstract void charge(JSONObject jsonObject);

    protected abstract void share(JSONObject parameObject);

    protected abstract void uploadVideo(JSONObject parameObject);

    protected abstract void onShare(JSONObject parameObject);

    protected abstract void loadPage(JSONObject parameObject);

    protected abstract void showMenu(JSONObject parameObject);

    protected abstract void updateUserAuthCookie(JSONObject parameObject);

    protected abstract void hideMenu(JSONObject parameObject);

    protected abstract void setTitle(String title);

    protected abstract void syncData(JSONObject parameObject);

    protected abstract void statusApp(JSONObject parameObject);

    protected abstract void downloadApp(JSONObject parameObject);

    protected abstract void openApp(JSONObject parameObject);

    protected abstract void installApp(JSONObject parameObject);

    protected abstract void statusPlugin(JSONObject parameObject);

    protected abstract void downloadPlugin(JSONObject parameObject);

    public abstract void openUrl(Context context, String actUrl, ModuleMarker marker);

    public abstract void openBaiduVoice(WebView webView, Activity activity);

    public abstract void stopBaiduVoice();

    public abstract void isAPKExists(JSONObject parameObject);

    public abstract void openOPPOAppStore(JSONObject parameObject);

    public abstract void clickSendPingback();

    public abstract void closeTimer();

    public abstract void openGyroscope(JSONObject parameObject);

    public abstract void openCameraCaptureVideo(JSONObject parameObject);

    public abstract void addEventCalendar(JSONObject parameObject);

    public abstract void stopGyroscope();

    public abstract void openPlayer(JSONObject parameObject);

    public abstract void getCoordinates();

    public abstract void openVIVOAppStore(JSONObject parameObject);

    public abstract void getDeviceId();

    public abstract String getTauthcookieSwitch(Context context);

    public abstract String getTauthCookie();

    public AbsCommonJsBridge() {
    }

    /**
     * Without it invoke drops every command and callJsMethod returns at once.
     */
    public void setCommonWebViewNew(CommonWebViewNew commonWebViewNew) {
        this.mCommonWebViewNew = commonWebViewNew;
    }

    /**
     * Should be an Activity, because invoke casts it to post work to the UI thread.
     */
    public void setContext(Context context) {
        this.mActivity = context;
    }

    /**
     * The web view calls this off the UI thread with a JSON string. It checks the wiring, logs,
     * parses and filters, then moves to the UI thread because the handlers touch views. It returns
     * nothing to script; any reply arrives later through callJsMethod.
     */
    @JavascriptInterface
    public void invoke(final String json) {
        // Unwired bridge: the command is dropped, and the debug log file is still written when
        // debug logging is on for the context.
        if (mActivity == null || mCommonWebViewNew == null) {
            DebugLog.v(TAG, "javaScript will not invoke");
            if (QYWebViewUtils.isAvailableDebug(mActivity)) {
                WebFileUtils.writeStringIntoFile("javaScript will not invoke", "webview_log", mActivity, DateUtils2.getCurrentDate(), "");
            }
            return;
        }
        DebugLog.v(TAG, "json = ", json);
        final JSONObject jsonObject = convertString2JSONObject(json);
        // The raw string is written to the log file only when both the context and the web view
        // are in debug mode. This runs before the null check, so input that fails to parse is
        // logged too.
        if (QYWebViewUtils.isAvailableDebug(mActivity) && mCommonWebViewNew.isDebugModel()) {
            WebFileUtils.writeStringIntoFile(json, "webview_log", mActivity, DateUtils2.getCurrentDate(), "");
        }
        // Null means the input was null or malformed; the command is ignored without a reply.
        if (null == jsonObject) {
            return;
        }
        // When the web view does not allow full script access, only the types accepted by
        // theJsBridge2All pass. For example {"type":"JSBRIDGE_SHARE"} goes through, while
        // JSBRIDGE_LOGIN is dropped with no reply.
        if (!mCommonWebViewNew.isShouldAddJS() &&
                !theJsBridge2All(jsonObject)) {
            return;
        }
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(jsonObject);
            }
        });
    }

    /**
     * Allow-list used when isShouldAddJS is false: share, share data, device id and hide menu.
     * optString returns an empty string for a missing type, which matches none of them.
     */
    private boolean theJsBridge2All(JSONObject jsonObject) {
        return jsonObject != null &&
                (JSBRIDGE_SHARE.equals(jsonObject.optString("type")) ||
                        JSBRIDGE_SHARE_DATA.equals(jsonObject.optString("type")) ||
                        JSBRIDGE_GET_DEVICEID.equals(jsonObject.optString("type")) ||
                        JSBRIDGE_HIDE_MENU.equals(jsonObject.optString("type")));
    }

    /**
     * Runs on the UI thread and routes one command by its "type". The null check is repeated
     * because the fields may change between posting the Runnable and running it. An empty or
     * missing type is only logged.
     */
    private void runOnUiThread(JSONObject jsonObject) {
        if (mActivity == null || mCommonWebViewNew == null) {
            DebugLog.d(TAG, "mActivity == null || mCommonWebViewNew == null javaScript will not invoke");
            return;
        }
        String type = jsonObject.optString("type");
        if (StringUtils.isEmpty(type)) {
            DebugLog.v(TAG, "type is empty");
        } else {
            DebugLog.v(TAG, "json = ", jsonObject);
            // optJSONObject gives null when "request" is missing or is not an object, so every
            // handler that takes request must accept null.
            JSONObject request = jsonObject.optJSONObject("request");
            switch (type) {
                case JSBRIDGE_LOGIN:// 登录
                    // With no request object, login receives null instead of a return URL.
                    login(request != null ? request.optString("returnUrl") : null);
                    break;
                case JSBRIDGE_SCAN_QRCODE:
                    scanQRCode();
                    break;
                case JSBRIDGE_CHARGE://充值中心
                    charge(request);
                    break;
                case JSBRIDGE_SHARE://分享
                    share(request);
                    break;
                case JSBRIDGE_SHARE_DATA://分享数据回传
                    onShare(request);
                    break;
                case JSBRIDGE_UPLOAD_VIDEO://视频上传
                    uploadVideo(request);
                    break;
                case JSBRIDGE_SYNC_USER://更新用户登录信息
                    updateUserAuthCookie(request);
                    break;
                case JSBRIDGE_CLOSE_PAGE:
                    closePage(request);
                    break;
                case JSBRIDGE_INIT_PAGE:
                    initPage();
                    break;
                case JSBRIDGE_LOAD_PAGE:
                    loadPage(request);
                    break;
                case JSBRIDGE_SHOW_MENU:
                    showMenu(request);
                    break;
                case JSBRIDGE_HIDE_MENU:
                    hideMenu(request);
                    break;
                case JSBRIDGE_SET_TITLE:
                    // The title is read from the top level of the message, not from request.
                    setTitle(jsonObject.optString("title"));
                    break;
                case JSBRIDGE_SYNC_DATA:
                    syncData(request);
                    break;
                case JSBRIDGE_STATUS_APP:
                    statusApp(request);
                    break;
                case JSBRIDGE_DOWNLOAD_APP:
                    downloadApp(request);
                    break;
                case JSBRIDGE_OPEN_APP:
                    openApp(request);
                    break;
                case JSBRIDGE_INSTALL_APP:
                    installApp(request);
                    break;
                case JSBRIDGE_STATUS_PLUGIN:
                    statusPlugin(request);
                    break;
                case JSBRIDGE_DOWNLOAD_PLUGIN:
                    downloadPlugin(request);
                    break;
                case JSBRIDGE_SELECT_IMAGE:
                    // A missing request, or mode 0 (also what optInt returns when mode is absent
                    // or not numeric), opens the gallery. Any other mode, such as 1, opens the
                    // camera.
                    if (request == null || request.optInt("mode") == 0) {
                        openGallery();
                    } else {
                        openCamera();
                    }
                    break;
                case JSBRIDGE_SET_GOBACK:
                    // A non-zero mode turns on back-press hooking and zero turns it off. Without a
                    // request the setting stays as it was.
                    if (request != null && mCommonWebViewNew != null) {
                        mCommonWebViewNew.setHookBackPressedEvent(request.optInt("mode") != 0);
                    }
                    break;
                case JSBRIDGE_ROUTER:
                    if (request != null) {
                        // The first listener replies with result 1 and no message. The second
                        // replies with result 0, using the "message" field when its parameter is a
                        // JSONObject and a null message otherwise.
                        openUrl(mActivity, request.optString("url"), new ModuleWrapper(new ModuleListener() {

                            @Override
                            public void invoke(Object param) {
                                callJsMethod(JSBRIDGE_ROUTER, 1, null, null);
                            }
                        }, new ModuleListener() {

                            @Override
                            public void invoke(Object param) {
                                String message = null;
                                if (param instanceof JSONObject) {
                                    message = ((JSONObject) param).optString("message");
                                }

                                callJsMethod(JSBRIDGE_ROUTER, 0, message, null);
                            }
                        }));
                    }

                    break;
                case JSBRIDGE_OPEN_VOICE_SEARCH://调用百度语音
                    // Needs a real Activity. With a plain Context the command is ignored.
                    if (mCommonWebViewNew != null && mActivity instanceof Activity) {
                        openBaiduVoice(mCommonWebViewNew.getWebView(), (Activity) mActivity);
                    }
                    break;
                case JSBRIDGE_STOP_RECORD_AUDIO://停止录音
                    stopBaiduVoice();
                    break;
                case JSBRIDGE_INQUIRE_APK_ISEXISTS://查询APK是否存在
                    isAPKExists(request);
                    break;
                case JSBRIDGE_OPEN_OPPO_APPSTORE://打开OPPO应用商店
                    openOPPOAppStore(request);
                    break;
                case JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK://发送广告点击pingback
                    clickSendPingback();
                    break;
                case JSBRIDGE_INTERACT_WITH_HTML:
                    closeTimer();
                    break;
                case JSBRIDGE_OPEN_GYROSCOPE://开启重力感应
                    openGyroscope(request);
                    break;
                case JSBRIDGE_STOP_GYROSCOPE://关闭重力感应
                    stopGyroscope();
                    break;
                case JSBRIDGE_OPEN_PLAYER://开启播放器
                    openPlayer(request);
                    break;
                case JSBRIDGE_ADD_EVENT_CALENDAR://添加日历
                    addEventCalendar(request);
                    break;
                case JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO://打开相机
                    openCameraCaptureVideo(request);
                    break;
                case JSBRIDGE_GET_COORDINATES://GPS定位
                    getCoordinates();
                    break;
                case JSBRIDGE_OPEN_VIVO_APPSTORE://打开VIVO应用商店
                    openVIVOAppStore(request);
                    break;
                case JSBRIDGE_GET_DEVICEID:
                    getDeviceId();
                    break;
            }
        }
    }

    /**
     * On API 23 and later the camera permission is requested first with code 103.
     * onRequestPermissionsResult calls openCamera again once it is granted. Otherwise a fresh temp
     * path is stored and the capture intent starts.
     */
    protected void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = null;
            if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                permissions = new String[]{Manifest.permission.CAMERA};
            }
            if (permissions != null) {
                ActivityCompat.requestPermissions((Activity) mActivity, permissions, 103);
            } else {
                mCurrentTempFilePath = getTempImageFile();
                startOpenCamera(mCurrentTempFilePath);
            }
        } else {
            mCurrentTempFilePath = getTempImageFile();
            startOpenCamera(mCurrentTempFilePath);
        }
    }

    /**
     * Converts the temp path to a file-provider URI, deletes an existing non-empty file at that
     * URI's path, and starts image capture with the URI as output. The result arrives with request
     * code CAMERA.
     */
    private void startOpenCamera(String tempImagePath) {
        Uri uri = FileUtils.getFileProviderUriFormPathName(mActivity, tempImagePath);
        if (uri != null && checkFileExist(uri)) {
            File outputImage = new File(uri.getPath());
            outputImage.delete();
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Read and write grants let the camera app use the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no camera app exists the failure is only logged and the page gets no reply.
        try {
            ((Activity) mActivity).startActivityForResult(intent, CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Applied after the start call, with the same intent and URI.
        FileUtils.applyUriPermission(mActivity, intent, uri);
    }

    /**
     * True only when the file at the URI's path exists and has a non-zero size, so an empty file
     * is left in place.
     */
    private boolean checkFileExist(Uri uri) {
        File outputImage = new File(uri.getPath());
        return outputImage.exists() && (FileUtils.getFileSize(uri.getPath()) != 0);
    }

    /**
     * Reads the orientation tag of the captured image. IO failures are only logged.
     */
    private void checkPicture(String imgPath) {
        try {
            ExifInterface mPic = new ExifInterface(imgPath);
            int type = mPic.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (type != ExifInterface.ORIENTATION_NORMAL) {
                mPic.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL + "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system crop activity on the given image with a 1:1 aspect and JPEG output to a
     * new temp file. That path replaces mCurrentTempFilePath, so the CROP_PIC result reads the
     * cropped file. On API 19 and later the output is 200 by 200.
     */
    private void cropImageUri(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (ISKIKAT) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        // The new path is stored before the URI check, so mCurrentTempFilePath points at the crop
        // target even when the crop never starts.
        mCurrentTempFilePath = getTempImageFile();
        Uri uritempFile = FileUtils.getFileProviderUriFormPathName(mActivity, mCurrentTempFilePath);
        // A null provider URI shows a long toast and starts nothing.
        if (uritempFile == null) {
            QYWebViewUtils.defaultLongTimeToast(mActivity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            ((Activity) mActivity).startActivityForResult(intent, CROP_PIC);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
        FileUtils.applyUriPermission(mActivity, intent, uritempFile);
    }

    /**
     * Same permission flow as openCamera, for READ_EXTERNAL_STORAGE with request code 104. With a
     * non-Activity context the request is skipped and nothing happens.
     */
    protected void openGallery() {
        if (mActivity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = null;
            if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            if (permissions != null) {
                if (mActivity instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) mActivity, permissions, 104);
                }
            } else {
                mCurrentTempFilePath = getTempImageFile();
                startOpenGallery(mCurrentTempFilePath);
            }
        } else {
            mCurrentTempFilePath = getTempImageFile();
            startOpenGallery(mCurrentTempFilePath);
        }
    }

    /**
     * Below API 19 it uses GET_CONTENT with crop extras and the temp path as output, and the
     * answer comes back as GALLERY. From API 19 it uses an openable image picker answered as
     * CALLERY_HIGH, and cropping happens later in cropImageUri. When no picker exists, the page
     * gets result 0 with an error message.
     */
    private void startOpenGallery(String tempImagePath) {
        if (!ISKIKAT) {
            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
            // In this branch the output extra is the plain path string, not a URI.
            intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, tempImagePath);
            intentFromGallery.setType("image/*");
            intentFromGallery.putExtra("crop", "true");
            intentFromGallery.putExtra("aspectX", 1);
            intentFromGallery.putExtra("aspectY", 1);
            intentFromGallery.putExtra("outputX", 300);
            intentFromGallery.putExtra("outputY", 300);
            intentFromGallery.putExtra("scale", false);
            intentFromGallery.putExtra("return-data", false);
            intentFromGallery.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intentFromGallery.putExtra("noFaceDetection", false); // face detection
            intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromGallery.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                ((Activity) mActivity).startActivityForResult(intentFromGallery, GALLERY);
            } catch (ActivityNotFoundException e) {
                callJsMethod(JSBRIDGE_SELECT_IMAGE, 0, "start system gallery page error", null);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                ((Activity) mActivity).startActivityForResult(intent, CALLERY_HIGH);
            } catch (ActivityNotFoundException e) {
                callJsMethod(JSBRIDGE_SELECT_IMAGE, 0, "start system gallery page error", null);
            }
        }
    }

    /**
     * Deletes the files in the temp image directory on the serial AsyncTask executor. Because the
     * image-encoding tasks use the same executor, any already queued finish before the files go.
     * It does nothing if no temp path was ever stored.
     */
    public void destroy() {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity == null || mCurrentTempFilePath == null) {
                        return;
                    }
                    File tempDir = null;
                    // Chooses the directory the same way getTempImageFile does, so it clears the
                    // place where temp files were written.
                    if (hasSdcard()) {
                        tempDir = new File(StorageCheckor.getInternalStorageFilesDir(mActivity,
                                Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH);
                    } else {
                        if (mCurrentTempFilePath != null) {
                            tempDir = new File(mActivity.getCacheDir(), TEMP_FILE_PATH);
                        }
                    }
                    File[] files = null;
                    if (tempDir != null) {
                        files = tempDir.listFiles();
                    }
                    // Only direct children are deleted. listFiles returns null when the directory
                    // does not exist, and the null check covers that.
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                } catch (SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Builds a path only; no file is created. The name is IMG_ followed by the date and time to
     * the second, plus .jpg, so two calls within the same second return the same path.
     */
    protected String getTempImageFile() {
        // The quoted 'IMG' is literal text in the pattern. The formatter uses the default locale
        // and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date now = new Date(System.currentTimeMillis());
        String picFileName = dateFormat.format(now) + ".jpg";

        File dir;
        // Prefers the pictures files directory when external storage is mounted and otherwise uses
        // the app cache. If the subdirectory cannot be created, the cache root is used instead.
        if (hasSdcard()) {
            dir = new File(StorageCheckor.getInternalStorageFilesDir(mActivity, Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH);
        } else {
            dir = new File(mActivity.getCacheDir(), TEMP_FILE_PATH);
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = mActivity.getCacheDir();
            }
        }
        File tempImageFile = new File(dir, picFileName);

        return tempImageFile.getPath();
    }

    /**
     * True only when the storage state is exactly MEDIA_MOUNTED, so a read-only mount counts as no
     * card.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null for null or malformed input, which invoke treats as a command to ignore.
     */
    private JSONObject convertString2JSONObject(String json) {
        try {
            if (json != null) {
                return new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.v(TAG, "json error : json = ", json);
        }
        return null;
    }

    /**
     * The host must forward permission results here. Codes 103 and 104 match the requests in
     * openCamera and openGallery, and only grantResults[0] is read because each request asks for
     * one permission. On a grant, the same open method runs again and now takes the permitted
     * branch.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty result array, as when the request was interrupted, is ignored.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 103:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // After a denial the toast appears only when
                    // shouldShowRequestPermissionRationale returns false.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity, Manifest.permission.CAMERA)) {
                        QYWebViewUtils.defaultLongTimeToast(mActivity, "因相机权限未开启，该功能尚无法使用，去设置中开启。");
                    }
                }
                break;

            case 104:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        QYWebViewUtils.defaultLongTimeToast(mActivity, "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");
                    }
                }
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick sends no reply to the page. tempUri comes
     * from the path stored before the intent was launched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri tempUri = FileUtils.getFileProviderUriFormPathName(mActivity, mCurrentTempFilePath);

            switch (requestCode) {
                // The captured photo is in the temp file. It goes on to cropping, which sets a new
                // temp path for the cropped output.
                case CAMERA:
                    checkPicture(mCurrentTempFilePath);
                    cropImageUri(tempUri);
                    break;
                // Pre-19 picker result: the picker was asked to write into the temp path. That
                // file is decoded, compressed and Base64 encoded off the UI thread, then sent as
                // data.image with result 1.
                case GALLERY:
                    if (tempUri != null) {
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity == null) {
                                        return;
                                    }
                                    // Throwable is caught, so an out-of-memory error while
                                    // decoding is logged instead of escaping the executor task.
                                    Bitmap bitmap = getImage(mActivity, mCurrentTempFilePath);
                                    if (bitmap != null) {
                                        String base64Str = bitmapToBase64(BitmapUtils.compressBitmap(bitmap));
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("image", base64Str);
                                        callJsMethod(JSBRIDGE_SELECT_IMAGE, 1, "", jsonObject);
                                        bitmap.recycle();
                                    }
                                } catch (Throwable e) {
                                    ExceptionUtils.printStackTrace(e);
                                }
                            }
                        });
                    }
                    break;
                // API 19+ picker: the chosen URI is resolved to a file path, first through its
                // document id and then directly. The method returns without a reply if neither
                // gives a file that exists.
                case CALLERY_HIGH:
                    if (result == null) {
                        return;
                    }
                    String path = getPathByDocUri(mActivity.getContentResolver(), result.getData());
                    if (StringUtils.isEmpty(path)) {
                        path = getPathByNormal(mActivity.getContentResolver(), result.getData());
                    }
                    if (StringUtils.isEmpty(path)) {
                        return;
                    }
                    File f = new File(path);
                    if (!f.exists()) {
                        return;
                    }
                    FileInputStream is = null;
                    // The picked image is copied into a fresh temp file and that copy is cropped.
                    // writeFile closes is itself; the finally block closes it again.
                    try {
                        is = new FileInputStream(f);
                        String tempImagePath = getTempImageFile();
                        writeFile(tempImagePath, is);
                        // writeFile deletes a partial copy on an IO error, so a missing file here
                        // means the copy failed.
                        if (!new File(tempImagePath).exists()) {
                            return;
                        }
                        Uri uritempFile = FileUtils.getFileProviderUriFormPathName(mActivity, tempImagePath);
                        cropImageUri(uritempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                // Crop output: the file at the path set by cropImageUri is decoded, encoded and
                // returned like the GALLERY case, but only the listed exceptions are caught.
                case CROP_PIC:
                    if (tempUri != null) {
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if ((mActivity == null) || (mCurrentTempFilePath == null)) {
                                        return;
                                    }
                                    Bitmap bitmap = getImage(mActivity, mCurrentTempFilePath);
                                    if (bitmap != null) {
                                        String base64Str = bitmapToBase64(BitmapUtils.compressBitmap(bitmap));
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("image", base64Str);
                                        callJsMethod(JSBRIDGE_SELECT_IMAGE, 1, "", jsonObject);
                                        bitmap.recycle();
                                    }
                                } catch (AssertionError | JSONException | IllegalArgumentException e) {
                                    ExceptionUtils.printStackTrace(e);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * First decodes only the bounds, then picks an integer sample size. Landscape images wider
     * than 120 divide their width by 120, portrait images taller than 200 divide their height by
     * 200, and square images keep 1. For 1000x600, size is 8 (1000/120 = 8.33, truncated); for
     * 600x1000 it is 5, which BitmapFactory rounds down to the power of two 4. Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap getImage(Context activity, String ImgPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(ImgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int size = 1;
        if (w > h && w > 120f) {
            size = (int) (newOpts.outWidth / 120f);
        } else if (w < h && h > 200f) {
            size = (int) (newOpts.outHeight / 200f);
        }
        // Guards a size of 0, which truncation would give if it were ever reached.
        if (size <= 0)
            size = 1;
        newOpts.inSampleSize = size;
        bitmap = BitmapFactory.decodeFile(ImgPath, newOpts);
        return bitmap;
    }

    /**
     * Encodes as JPEG at quality 100, then as Base64 with NO_WRAP, so the result has no line
     * breaks and fits in one JSON string. A null bitmap gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds {"type": name, "response": {"result": code, "msg": msg, "data": json}} and passes it
     * to the web view as a javascript: URL calling the page's invoke function. JSONObject.put
     * removes a key whose value is null, so a null msg or data is left out of the reply.
     */
    public void callJsMethod(String jsFunctionName, int code, String errorMsg,
                             JSONObject jsonObject) {
        if (null == mCommonWebViewNew) {
            return;
        }
        JSONObject responseJson = new JSONObject();
        JSONObject jsoInfo = new JSONObject();
        try {
            jsoInfo.put("result", code);
            jsoInfo.put("msg", errorMsg);
            jsoInfo.put("data", jsonObject);
            responseJson.put("type", jsFunctionName);
            responseJson.put("response", jsoInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.v(TAG, "callJsMethod error");
            return;
        }
        // Backslashes are doubled before single quotes are escaped, so the JSON survives as a
        // single-quoted JavaScript literal. In the opposite order, the backslashes added for
        // quotes would be doubled as well.
        String js = "javascript:window.iqiyi.invoke('" + responseJson.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
        DebugLog.v(TAG, "callJsMethod : js = ", js);
        mCommonWebViewNew.postUrl(js);
    }

    /**
     * Gets the document id by reflection and takes the part after the first colon. For an id such
     * as "image:42" it looks up row 42 in the external images table and returns its DATA path.
     * Returns null when reflection fails, the id has no colon, the query is rejected or no row
     * matches.
     */
    public static String getPathByDocUri(ContentResolver mContentResolver, Uri uri) {
        String docId = "";
        try {
            // On devices without this class the lookup throws, the error is logged, and docId
            // stays empty, which gives null below.
            Class clazz = Class.forName("android.provider.DocumentsContract");
            Method method = clazz.getDeclaredMethod("getDocumentId", new Class[]{Uri.class});
            if (uri != null) {
                docId = (String) method.invoke(clazz, new Object[]{uri});
            }
        } catch (LinkageError | ClassNotFoundException | NoSuchMethodException
                | SecurityException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(docId) || !docId.contains(":")) {
            return null;
        }
        String idStr = docId.split(":")[1];
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DATA_PATH_PROJECTION, "_id=?", new String[]{idStr}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DATA_PATH_PROJECTION[0]);
                String path = cursor.getString(columnIndex);
                return path;
            }
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A file URI returns its path directly. A content URI is queried for the DATA column and
     * returns the first row's value, an empty string when there is no row, and null when the query
     * is rejected. Other schemes give null. The caller treats empty and null alike.
     */
    private String getPathByNormal(ContentResolver contentResolver, Uri uri) {
        if (uri.getScheme().equals("file")) {
            return uri.getPath();
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, DATA_PATH_PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = 0;
                    String path = cursor.getString(columnIndex);
                    return path;
                }
            } catch (IllegalArgumentException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return "";
        }
        return null;
    }

    /**
     * Maps share error codes to page result codes: 1 becomes 1, 3 becomes 2, and any other value
     * becomes 0. The mapped code is sent as a JSBRIDGE_SHARE reply whose data is {"type": type}.
     */
    public void shareResult(int errCode, String type, String errMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int code = 0;
        switch (errCode) {
            case 1:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
        }
        callJsMethod(JSBRIDGE_SHARE, code, errMsg, json);
    }

    /**
     * Copies is into outputFile in 1 KB chunks and always closes both streams. On an IO error the
     * partial output file is deleted, and callers detect the failure by checking whether the file
     * exists.
     */
    public void writeFile(String outputFile, FileInputStream is) {
        byte[] buffer = new byte[1024];
        int count = 0;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(outputFile));
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(outputFile).delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
