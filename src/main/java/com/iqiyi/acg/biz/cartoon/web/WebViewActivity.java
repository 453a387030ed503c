/*
 * Hosts a web page in a WebView panel and connects it to native screens, sharing and file upload.
 * Callers go through startWithParams, which turns the URL's query pairs into Intent extras.
 * onCreate reads those extras, wires a JavaScript bridge, a URL-override callback and a page
 * callback, and only then loads the target URL. Navigations to custom schemes are routed to native
 * screens, preloads or login instead of being loaded. File requests from the page are answered by
 * a gallery pick or a camera capture, and each pending callback is answered once and then cleared.
 * Resume and pause send paired timing events tied to one session id.
 */
package com.iqiyi.acg.biz.cartoon.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comicrouter.route.handler.ComicRouter;
import com.iqiyi.acg.app.module.util.route.ToastHelper;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rn.views.imagepicker.util.ProviderUtil;
import com.iqiyi.acg.rn.views.imagepicker.util.Utils;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.util.IdGenerator;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.JsBridge;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ShareHelper;
import com.iqiyi.acg.runtime.web.WebBaseTitleBarActivity;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.dataloader.beans.ShareByH5Bean;
import com.iqiyi.dataloader.params.JsonParams;
import com.iqiyi.dataloader.params.JsonRequest;
import com.iqiyi.dataloader.preload.PreloadManager;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.annotation.RouterMap;

/**
 * Router-registered web container; the JavaScript bridge reports share content back through the
 * ShareCallback interface.
 */
@RouterMap("iqiyi://router/comic/web")
public class WebViewActivity extends WebBaseTitleBarActivity implements JsBridge.ShareCallback {

    /**
     * URL loaded at creation, after the timestamp placeholder was replaced; also reported in stats
     * events and used as the shared link.
     */
    private String targetUrl;
    /**
     * When true, the caller's title is pinned to the target URL in titleMap so page-reported
     * titles cannot replace it.
     */
    private boolean forceLocalTitle;
    /**
     * Read from the extra of the same name; hides the action bar, the status bar and the loading
     * progress bar.
     */
    private boolean barInvisible;
    private boolean needLandscape;
    private WebViewCorePanel webViewPanel = null;
    /**
     * Holds the directory first and then the capture file; onActivityResult turns it into a Uri
     * after the camera returns.
     */
    private File cameraImageFile;
    private JsBridge jsBridge;
    /**
     * Pending single-Uri file request from the page; answered with one Uri or null, then cleared.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-Uri file request; when it is set, it is answered in preference to
     * fileCallback.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Static, so every instance shares it and the most recently created activity's title wins.
     */
    public static String currentTitle = "";
    /**
     * Latest URL reported by the page or left to the WebView to load; setTitleText compares titles
     * against it.
     */
    private String currentUrl;
    /**
     * Maps a URL to a fixed title; setTitleText uses any key that contains the current URL.
     */
    private Map<String, String> titleMap = new HashMap<>();
    /**
     * Set on each resume; onPause subtracts it to get the visible time for that resume-to-pause
     * span.
     */
    private long pageStartTime = 0;
    private long pageDuration = 0;
    /**
     * Static default share title, written by the page callback and read when the share button is
     * tapped.
     */
    public static String shareTitle = "";

    /**
     * Generated once in onCreate and attached to every resume and pause event, so those events can
     * be grouped per visit.
     */
    private String statsSessionId = "";

    private MessageDialog actionSheet;

    /**
     * Page-supplied share settings parsed from the bridge; while null, the defaults in
     * onShareBtnClick are used.
     */
    private ShareByH5Bean shareBean;

    /**
     * Opens the URL with an empty title and no extra parameters.
     */
    public static void start(Context context, String url) {
        startWithParams(context, "", url, null);
    }

    public static void startWithTitle(Context context, String title, String url) {
        startWithParams(context, title, url, null);
    }

    /**
     * Builds and starts the Intent. The URL's query pairs are added to extras, overwriting caller
     * entries with the same key and writing into the caller's map. For example,
     * "p?a=1&needLogin=true&b" yields a=1 and needLogin=true; "b" is skipped because it has no
     * "=". Values equal to "true" or "false" become boolean extras, so getBooleanExtra works for
     * flags passed in the query. An empty URL starts nothing.
     */
    public static void startWithParams(Context context, String title, String url, Map<String, String> extras) {
        if (TextUtils.isEmpty(url)) return;
        if (extras == null) {
            extras = new HashMap<>();
        }
        String[] tmpUrls = url.split("\\?");
        if (tmpUrls.length > 1) {
            String[] paramPairs = tmpUrls[1].split("\\&");
            if (paramPairs.length > 0) {
                for (int i = 0; i < paramPairs.length; i++) {
                    // A value that itself contains "=" is cut at the next "=": "x=a=b" stores x as
                    // "a".
                    String[] keyValue = paramPairs[i].split("=");
                    if (keyValue.length > 1) {
                        extras.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        // A page that needs a signed-in user triggers login and is not opened.
        if (extras.containsKey("needLogin") && extras.get("needLogin").equals("true") && !UserInfoHelper.isLogin()) {
            UserInfoHelper.login(context);
            return;
        }
        // Only the first literal "T=TIMESTAMP" is replaced with the current epoch milliseconds, so
        // repeat openings get a fresh URL.
        String targetUrl = url.replaceFirst("T=TIMESTAMP", "T=" + String.valueOf(System.currentTimeMillis()));

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("target url", targetUrl);
        intent.putExtra("mTitle", title);
        if (extras != null) {
            // Extras are written after the title, so a query key named mTitle replaces the title
            // passed in.
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (TextUtils.equals("true", entry.getValue()) || TextUtils.equals("false", entry.getValue())) {
                    intent.putExtra(entry.getKey(), Boolean.valueOf(entry.getValue()));
                } else {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Page requests to enable back are applied to the close button of the base title bar.
     */
    private void applyBarVisibility(boolean visible) {
        setCloseVisible(visible);
    }

    /**
     * Request code 101 is matched in onRequestPermissionsResult, which opens the camera or cancels
     * the pending file callbacks.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            openCamera();
        }
    }

    /**
     * Connects page events to the title bar, the share button, the file chooser and URL tracking.
     * It does nothing when the panel was not found, so it must run after setupEventCallback.
     */
    private void setupWebCallback() {
        if (webViewPanel == null) return;
        webViewPanel.setWebCallback(new WebViewCorePanel.WebViewCallback() {
            @Override
            public void setShareEnabled(boolean enable, String title) {
                // Stores the title statically for onShareBtnClick and shows or hides the share
                // button.
                shareTitle = title;
                setShareVisible(enable);
            }

            @Override
            public void setTitle(String title) {
                setTitleText(title);
            }

            @Override
            public void setCloseVisible(boolean visible) {

            }

            @Override
            public void setBackEnabled(boolean enable) {
                applyBarVisibility(enable);
            }

            @Override
            public void onOpenFileChooser(ValueCallback<Uri> uploadMsg) {
                // The callback is kept until a picker or camera result, or a cancellation, answers
                // it.
                fileCallback = uploadMsg;
                showChooserDialog();
            }

            @Override
            public void onShowFileChooser2(ValueCallback<Uri[]> uploadMsg) {
                filePathCallback = uploadMsg;
                showChooserDialog();
            }

            @Override
            public void updateNavigation(boolean canGoBack, String url) {
                // Keeps currentUrl and the bridge's page URL in step with navigation.
                currentUrl = url;
                if (jsBridge != null) {
                    jsBridge.setPageUrl(url);
                }
            }
        });
    }

    /**
     * Reads the launch extras and applies title and bar visibility. It runs after setContentView
     * because it drives the base bars and the title text.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        targetUrl = intent.getStringExtra("target url");
        currentTitle = intent.getStringExtra("mTitle");
        forceLocalTitle = intent.getBooleanExtra("forceLocalTitlel", false);
        barInvisible = intent.getBooleanExtra("barInvisible", false);

        // Pins the caller's title to the target URL only when all three conditions hold.
        if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(currentTitle) && forceLocalTitle) {
            titleMap.put(targetUrl, currentTitle);
        }
        setActionBarVisible(!barInvisible);
        setStatusBarVisible(!barInvisible);

        if (intent.getBooleanExtra("needFullscreen", false)) {
            setFullscreen();
        }
        if (TextUtils.isEmpty(currentTitle)) {
            setTitleText("");
        } else {
            setTitleText(currentTitle);
        }
        AcgLog.error("WebViewActivity", "mTargetUrl = " + targetUrl + "，mTitle = " + currentTitle + "，mBarInvisible = " + barInvisible + "，mForceLocalTitle = " + forceLocalTitle + "，mLandscape = " + "", new Object[0]);
    }

    /**
     * Finds the WebView panel, exposes the JavaScript bridge to the page, and installs the
     * URL-override rules. Because it assigns webViewPanel, it must run before setupWebCallback and
     * loadTargetUrl.
     */
    private void setupEventCallback() {
        webViewPanel = (WebViewCorePanel) findViewById(R.id.web_viewcore);
        jsBridge = new JsBridge(this);
        jsBridge.setShareListener(this);
        webViewPanel.getWebView().addJavascriptInterface(jsBridge, "iqiyi_acg");
        webViewPanel.setEventCallback(new WebViewCorePanel.UrlOverrideCallback() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (scheme.compareTo("comic") == 0) {
                    String broadCastName = uri.getAuthority();
                    String comicId = uri.getQueryParameter("comicid");
                    if (TextUtils.isEmpty(broadCastName) || TextUtils.isEmpty(comicId)) {
                        return false;
                    }
                    if ("detail".equals(broadCastName)) {
                        // The detail action only shows the comic id as a toast.
                        ToastHelper.show(webView.getContext(), comicId);
                        return true;
                    } else if ("reader".equals(broadCastName)) {
                        String chapterId = uri.getQueryParameter("episodeid");
                        // Opens the reader at the given episodeid, or with an empty chapter id
                        // when none is given.
                        com.iqiyi.acg.biz.cartoon.utils.ComicRouter.startReader(webView.getContext(), comicId, !TextUtils.isEmpty(chapterId) ? chapterId : "");
                        return true;
                    }
                }else if (scheme.equals("intent")) {
                    try {
                        Intent intent = Intent.parseUri(url, 1);
                        if (intent != null) {
                            String target = intent.getStringExtra("target");
                            AcgLog.error("WebViewActivity", "target is: " + target, new Object[0]);
                            if ("preload".equals(target)) {
                                handlePreloadIntent(intent);
                            } else if (!handleIntentTarget(target, intent)) {
                                ComicRouter.route(webView.getContext(), target, intent.getExtras());
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return true;
                    }
                } else if ("iqiyi-comic".equals(scheme) || "www.comicsite.example".equals(host)) {
                    handleSchemeUri(uri);
                    return true;
                }
                // Only URLs the WebView will load itself update currentUrl.
                currentUrl = url;
                return false;
            }
        });
    }

    private void loadTargetUrl() {
        if (webViewPanel == null) return;
        // The progress bar follows the same flag that hides the bars.
        webViewPanel.setProgressBarVisiable(!barInvisible);
        webViewPanel.loadUrl(targetUrl, currentTitle);
    }

    @Override
    public void onShareContent(String bean) {
        if (TextUtils.isEmpty(bean)) {
            return;
        }
        shareBean = JsonUtils.fromJson(bean, ShareByH5Bean.class);
    }

    @Override
    public void setTitleText(String text) {
        if (TextUtils.equals(text, currentUrl)) return;

        if (!TextUtils.isEmpty(currentUrl)) {
            for (Map.Entry<String, String> entry : titleMap.entrySet()) {
                if (entry.getKey().contains(currentUrl)) {
                    super.setTitleText(entry.getValue());
                    return;
                }
            }
        }
        super.setTitleText(text);
    }

    @Override
    protected boolean isCompactActionBar() {
        return webViewPanel != null && webViewPanel.canGoBack();
    }

    /**
     * set full screen, layout over status bar and navigation bar
     */
    protected void setFullscreen() {
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(5890);
            getWindow().addFlags(0x08000000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Landscape also forces fullscreen. It runs before super.onCreate in onCreate.
     */
    private void applyLandscapeFromIntent() {
        if (getIntent() == null) {
            return;
        }
        needLandscape = getIntent().getBooleanExtra("needLandscape", false);
        if (needLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullscreen();
        }
    }

    /**
     * Title removal must be requested before content is added, so onCreate calls this before
     * super.onCreate and setContentView.
     */
    private void applyWindowFlags() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getBooleanExtra("barInvisible", false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Builds a two-choice sheet: the positive button picks an image and the negative button takes
     * a photo. Each button dismisses the sheet after starting its flow.
     */
    private void showChooserDialog() {
        actionSheet = new MessageDialog(this);
        actionSheet.setMessage("请选择打开方式");
        actionSheet.setPositiveButton("图片选择", view -> {
            openImagePicker();
            actionSheet.dismiss();
        });
        actionSheet.setNegativeButton("拍照", view -> {
            requestCameraPermission();
            actionSheet.dismiss();
        });
    }

    /**
     * Request code 10001 marks gallery results in onActivityResult.
     */
    private void openImagePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10001);
    }

    /**
     * Prepares a file for the capture and starts the camera with request code 10002. When no app
     * can take a picture, the pending file callbacks get null so the page's request is answered.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.resolveActivity(getPackageManager()) != null) {
            //存放照片的文件夹
            if (Utils.existSDCard())
                cameraImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
            else
                cameraImageFile = Environment.getDataDirectory();
            // Replaces the directory with a timestamp-named file inside it; the file itself is
            // created by the camera app.
            cameraImageFile = createImageFile(cameraImageFile, "IMG_", ".jpg");
            if (cameraImageFile != null) {
                Uri cameraUri;
                // API 23 and below pass a file Uri. Newer versions pass a FileProvider content Uri
                // and grant read and write access to each matching camera app, since those apps
                // cannot open the content Uri without a grant.
                if (Build.VERSION.SDK_INT <= 23) {
                    cameraUri = Uri.fromFile(cameraImageFile);
                } else {
                    cameraUri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), cameraImageFile);
                    List<ResolveInfo> resInfoList = this.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        this.grantUriPermission(packageName, cameraUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
            startActivityForResult(intent, 10002);
        } else {
            cancelFileCallbacks();
        }
    }

    /**
     * Answers any pending file request with null and clears it, so each callback receives exactly
     * one value.
     */
    private void cancelFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (fileCallback == null && filePathCallback == null) return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else if (requestCode == 10002) {
            if (fileCallback == null && filePathCallback == null) return;
            Uri result = resultCode == RESULT_OK ? Uri.fromFile(cameraImageFile) : null;
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webViewPanel != null && webViewPanel.canGoBack()) {
            webViewPanel.goBack();
        } else {
            if (webViewPanel != null) {
                webViewPanel.pauseWebViewTimers();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLandscapeFromIntent();
        applyWindowFlags();
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);

        setContentView(R.layout.activity_webview);
        divider.setVisibility(View.GONE);

        parseIntentExtras();
        setupEventCallback();
        setupWebCallback();
        loadTargetUrl();

        statsSessionId = IdGenerator.generateId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jsBridge != null) {
            jsBridge.setShareListener(null);
            webViewPanel.getWebView().removeJavascriptInterface("iqiyi_acg");
            jsBridge = null;
        }
        webViewPanel.release();
        webViewPanel = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewPanel.onPauseWebView();
        webViewPanel.stopWebViewLoading();
        pageDuration = System.currentTimeMillis() - pageStartTime;

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("web_page");
        builder.setTitle("30");
        builder.setTm(pageDuration + "");
        builder.setSjpid(targetUrl);
        builder.setCe(statsSessionId);
        builder.setPushId(AppState.channelId + "");
        builder.sendClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                cancelFileCallbacks();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewPanel == null) return;
        webViewPanel.onResumeWebView();
        pageStartTime = System.currentTimeMillis();

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("web_page");
        builder.setTitle("22");
        builder.setSjpid(targetUrl);
        builder.setCe(statsSessionId);
        builder.setPushId(AppState.channelId + "");
        builder.sendClick();
    }

    @Override
    public void onShareBtnClick(View view) {
        String title = shareTitle;
        String desc = "点我点我~多重活动大礼等你拿owO！！";
        String picUrl = "http://static.comicsite.example/ext/common/0d966c60e1114cc8acbaf0e1c94e6be7.jpeg";
        if (shareBean != null && shareBean.pageConfig != null) {
            title = shareBean.pageConfig.shareTitle;
            if (!TextUtils.isEmpty(shareBean.pageConfig.shareContent)) {
                desc = shareBean.pageConfig.shareContent;
            }
            if (!TextUtils.isEmpty(shareBean.pageConfig.shareImage)) {
                if (!shareBean.pageConfig.shareImage.startsWith("http")) {
                    picUrl = "http:" + shareBean.pageConfig.shareImage;
                } else {
                    picUrl = shareBean.pageConfig.shareImage;
                }
            }
        }
        AcgShareParam acgShareParam = ShareHelper.buildWebpageParam(title, desc,
                targetUrl, picUrl, null);
        MarchManager.RequestBuilder requestBuilder = MarchManager
                .createRequest("ShareComponent", this,
                        "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM");
        requestBuilder.putParcelable("EXTRA_ACG_SHARE_PARAM", acgShareParam);
        requestBuilder.build()
                .execute();
    }


    /**
     * Copies every query parameter into a Bundle as a string; the "target" parameter picks the
     * route, and the whole Bundle is passed along. Any failure is only logged.
     */
    private void handleSchemeUri(Uri uri) {
        try {
            Bundle extra = new Bundle();
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                extra.putString(key, uri.getQueryParameter(key));
            }
            ComicRouter.route(this, extra.getString("target"), extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "preloadParams" to hold a JSON array of objects, each with a "target" and a "params"
     * string that is itself JSON, for example
     * [{"target":"comic_detail","params":"{\"comicId\":\"7\"}"}]. Each known type preloads its
     * data by id, and unknown types are skipped. A missing key throws JSONException, which ends
     * the loop, so entries after it are not preloaded.
     */
    private void handlePreloadIntent(Intent intent) {
        try {
            JSONArray json = new JSONArray(intent.getStringExtra("preloadParams"));
            AcgLog.error("WebViewActivity", "preloadIntercept ", new Object[0]);
            for (int i = 0; i < json.length(); i++) {
                JSONObject one = json.getJSONObject(i);
                String preLoadType = one.getString("target");
                JSONObject jsonParam = new JSONObject(one.getString("params"));
                String id = "";
                switch (preLoadType) {
                    case "comic_detail":
                        id = jsonParam.getString("comicId");
                        if (!TextUtils.isEmpty(id)) {
                            PreloadManager.preload("comic", new JsonParams(id).toJson2());
                        }
                        break;
                    case "community_detail":
                        id = jsonParam.getString("FEED_ID");
                        // This case preloads even when the id is empty.
                        PreloadManager.preload("preload_community", id);
                        break;
                    case "video_detail":
                        id = jsonParam.getString("QIPU_ID");
                        if (!TextUtils.isEmpty(id)) {
                            PreloadManager.preload("preload_video", id);
                        }
                        break;
                    case "novel_detail":
                        id = jsonParam.getString("bookId");
                        if (!TextUtils.isEmpty(id)) {
                            PreloadManager.preload("lightning", new JsonRequest(id).toJson3());
                        }
                        break;
                    default:
                        break;
                }
                AcgLog.error("WebViewActivity", "intercept preLoad ---- preType = " + preLoadType + ", id = " + id, new Object[0]);
            }
        } catch (JSONException e) {
            AcgLog.error("WebViewActivity", "JSONException" + e.getMessage(), new Object[0]);
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the target opened a native screen or started login, and false to let the
     * caller fall back to the generic router; a null target is never handled here.
     */
    private boolean handleIntentTarget(String target, Intent intent) {
        if (target == null) return false;
        switch (target) {
            case "my_coupon":
                ActivityLauncher.launch(this, "TARGET_RN_MINE_COUPON", null);
                return true;
            case "my_fun":
                ActivityLauncher.launch(this, "my_fun", null);
                return true;
            case "energy_station":
                ActivityLauncher.launch(this, "energy_station", null);
                return true;
            case "task_center":
                ActivityLauncher.launch(this, "task_center", null);
                return true;
            case "invite":
                // Invite needs a signed-in user; otherwise login starts instead, and the target
                // still counts as handled.
                if (UserInfoHelper.isLogin()) {
                    ActivityLauncher.launch(this, "invite", null);
                } else {
                    UserInfoHelper.login(this);
                }
                return true;
        }
        return false;
    }

    /**
     * Creates the directory when it is missing and returns a file named prefix plus a
     * second-resolution timestamp plus suffix. Two captures within the same second get the same
     * name.
     */
    private File createImageFile(File dir, String prefix, String suffix) {
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String filename = prefix + formatter.format(new Date(System.currentTimeMillis())) + suffix;
        return new File(dir, filename);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallback == null) return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == 10002) {
                results = new Uri[]{Uri.fromFile(cameraImageFile)};
            } else if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

}
