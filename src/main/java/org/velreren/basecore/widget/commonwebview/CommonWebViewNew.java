/*
 * Wraps a WebView in an inflated layout and drives page loading for a hosting Activity. The layout
 * holds a title bar (back, close, title, right-hand menu), a progress bar, an origin header and an
 * error page. The constructor builds the views, then creates the WebView with its custom clients
 * and a download listener, then reads the allowed hosts and attaches the JS bridge. Every loader
 * first offers the URL to gotoNativePlayer, which may hand it to a native player intent and finish
 * the Activity. Otherwise cookies are synced for allowed hosts, and on the filtered path the host
 * decides whether JS interfaces stay exposed. The Activity must forward its lifecycle, permission
 * and activity-result calls, and a WebViewConfiguration applies styling and behaviour flags in
 * bulk.
 */
package org.velreren.basecore.widget.commonwebview;

import app.bridge.jsbridge.JsBridgeHolder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.websocket.WebSocketFactory;
import org.velreren.basecore.widget.commonwebview.webviewfactory.WebViewPool;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

@Deprecated
public class CommonWebViewNew implements View.OnClickListener {
    /**
     * SharedPreferences key in the "webview_sp" file. It holds a comma-separated list of extra
     * hosts that may use the JS bridge, and getJsBridgeList reads it.
     */
    public static final String JSBRIDGE_LIST = "JSBRIDGE_LIST";
    private static final String TAG = "CommonWebViewNew";
    /**
     * Built-in allowed host suffixes. The leading dot makes isHostMatched accept any subdomain
     * through endsWith.
     */
    private static final String qiyiHost = ".iqiyi.com";
    private static final String ppsHost = ".pps.tv";
    private static final String qibaiHost = ".iqibai.com";
    /**
     * Preference key read once in initWebView. Only a stored int value of 1 turns on redirection
     * to the native player.
     */
    private static final String APP_H5_NATIVE_PLAYER = "APP_H5_NATIVE_PLAYER";
    /**
     * Milliseconds after progress 0 before ProgressTimeoutHandler forces the bar to 100, so a
     * stalled load cannot leave it on screen.
     */
    private static final int PROGRESS_TIMEOUT_VALUE = 5000;
    private TextView mBackButton;//back按钮，
    private TextView mCloseButton;//back旁边close按钮
    private TextView mProgressDebug;
    private View mCloseSeparator;
    private TextView mTitle;
    private RelativeLayout mTitleBar;
    private ProgressBar mProgress;//加载进度条
    private View mSeparatorView;//下方边界线
    private TextView mOriginView;//来源：xxx

    /**
     * When true, onPause, onResume and onDestroy leave the process-wide WebView timers alone, so
     * the page keeps running while hidden.
     */
    private boolean mShouldLoadPageInBg = false;
    private ScrollWebView mWebView;//webView
    private FrameLayout mWebViewContainer;//webView的container
    private View mContentView;//
    private String mCustomNativeTitle = null;
    private String mWebTitle = null;
    private String mTipsTitle = null;
    /**
     * Last URL passed to setOriginView. handleRedirect checks it for '#', and goBack copies it
     * into lastPagerUrl before navigating.
     */
    private String mCurrentPagerUrl = null;
    public String lastPagerUrl = null;
    public boolean isBackKey = false;
    private RelativeLayout mEmptyPage;//异常页
    private TextView mEmptyText;//异常页文字显示
    /**
     * Guards setEmptyLayout, so showing or hiding the error page a second time does nothing.
     */
    private boolean mIsEmptyLayout = false;
    private CustomWebViewClient mWebViewClient;//自定义的webview client，外部不使用
    private CustomWebChromeClient mWebChromeClient;//自定义的webview chromeclient，外部不使用


    private WebViewShareItem mWebViewShareItem = null;
    private AbsCommonJsBridge mCommonJsBridge = null;//与js交互的bridge
    private ImageView mShareButton;
    /*sharePopWindow is how to show communication content with third party like weichat, if sharePopWindow is not null,
     * it can control the owning behaviour of show
     * otherwise, it can use the default communication with third party*/
    private WebViewCallBack.ISharePopWindow mSharePopWindow;
    private RelativeLayout mTitleBarRightView;

    private ImageView mMoreOperationView;

    private ImageView imageViewBackground;

    private ImageView imageViewRight;
    private LinearLayout mRightMenuParent;
    private PopupWindow mMorePopWindow;

    private boolean mShowShareButton = false;
    private boolean mIsGettingShareData = false;//是否正在获取shareData
    private boolean mIsHaveGotRightMenu = false;//不能让外部自由添加或者删除右侧的menu
    /**
     * Static, so it is shared by every instance. Once five title taps turn it on in a
     * debug-capable build, every later instance in the process also runs in debug mode.
     */
    private static boolean mIsDebugModel = false;
    //自定义WebViewClient扩展特性
    private boolean mToNativePlayer = false;//默认不过滤(禁止)启播原生
    /**
     * Used as a bit set. setFilterToNativePlayer(false) sets 0x01, and urlFilter sets 0x10 for
     * pages that may not get JS. Native-player redirection happens only while the whole value is
     * 0.
     */
    private int mFilterToNativePlayer = 0;//默认不过滤(禁止)启播原生
    //自定义WebViewChromeClient扩展特性
    private int mTitleClickCount = 0;
    /**
     * Set at progress 0 and cleared at 100. Late progress events after completion therefore do not
     * bring the bar back until the next load starts.
     */
    private boolean mShowProgressFlag = true;//控制是否显示进度条
    private Animation mProgressExit;//进度条hide的动画
    //是否主动向H5注入JS(调用prividerForJS等JS方法)
    private boolean mIsShouldAddJs = false;
    /**
     * Set by hideProgressBar in immersion mode. While it is set, setProgress only keeps the bar
     * GONE.
     */
    private boolean mIsHideProgressBar = false;//control hide progressbar

    /**
     * When loading starts, setProgress posts a delayed TIMEOUT message here. The owner is held
     * weakly so a pending message cannot keep a dropped instance alive, and onDestroy also clears
     * the queue.
     */
    private static class ProgressTimeoutHandler extends Handler {
        public static final int TIMEOUT = 1;
        private WeakReference<CommonWebViewNew> mReference;

        ProgressTimeoutHandler(CommonWebViewNew webViewNew) {
            mReference = new WeakReference<>(webViewNew);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT:
                    DebugLog.v(TAG, "ProgressTimeout");
                    if (mReference != null && mReference.get() != null) {
                        // Forcing 100 runs the normal completion path: exit animation, timeout
                        // removed, show flag cleared.
                        mReference.get().setProgress(100);
                    }
                    break;
            }
        }
    }

    private ProgressTimeoutHandler mProgressTimeoutHandler;

    private String mServerId;

    private String mADMonitorExtra;

    private String mADAppName;//用于添加Game中app_name的客户端埋点

    private String mDownLoadApkUrl;//等待存储权限时暂存的apk下载地址

    private Dialog mDialog;//apk下载确认对话框

    private View mDialogContentView;

    private Activity mActivity;

    private View mMenuItemDebug;//右侧菜单

    private InputMethodManager mInputMethodManager;

    //允许注入JS的域名，默认域名之外的从sp文件读取
    private List<String> mAllowHost = new ArrayList<>();
    //当前域名是否在允许列表中，是否该开启js交互接口
    private boolean mQYHost = false;
    //是否捕捉JS错误
    private boolean catchJSError = true;
    //是否可以回退
    private boolean canGoBack = true;
    //启播原生播放器时传递的playsource
    private String playsource = "";

    /**
     * Turns the preference into host entries. For example, "a.com,b.com" gives {"a.com", "b.com"}.
     * An empty preference gives null, so init adds nothing. An empty item such as the middle one
     * in "a.com,,b.com" is skipped later by isHostMatched.
     */
    private String[] getJsBridgeList() {
        String jsBridgeList = SharedPreferencesFactory.get(mActivity.getApplicationContext(), JSBRIDGE_LIST, "", "webview_sp");
        String[] returnList = null;
        if (StringUtils.isEmpty(jsBridgeList)) {
            return null;
        }

        try {
            returnList = jsBridgeList.split(",");
        } catch (PatternSyntaxException e) {
            returnList = null;
        }
        return returnList;
    }

    /**
     * The order of calls matters. initView creates the layout and container, initWebView adds the
     * WebView and loads mProgressExit, and init uses both: refreshCloseTV reads the WebView
     * history and the animation listener is attached to mProgressExit.
     */
    public CommonWebViewNew(Activity activity) {
        DebugLog.d(TAG, "init");
        this.mActivity = activity;
        initView();
        initWebView();
        init();
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public WebViewConfiguration mWebViewConfiguration;

    /**
     * The allowed hosts are the three built-ins plus the preference list, and they are checked by
     * isAllowedHost for both cookie sync and JS exposure.
     */
    private void init() {
        mAllowHost.add(qiyiHost);
        mAllowHost.add(ppsHost);
        mAllowHost.add(qibaiHost);
        //从sp中读取额外允许的域名
        String[] nameList = getJsBridgeList();
        if (nameList != null) {
            mAllowHost.addAll(Arrays.asList(nameList));
        }

        // The bridge comes from the shared holder and gets back-references to this instance and
        // the Activity. onDestroy sets those references back to null.
        mCommonJsBridge = JsBridgeHolder.getProvider().getBridge();
        mCommonJsBridge.setCommonWebViewNew(this);
        mCommonJsBridge.setContext(mActivity);
        // The collector interface is added only on API 17 and later, where JS can reach only
        // methods annotated for JavaScript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new CommonJSCollector(mActivity), "qyJsCollector");
        }
        refreshCloseTV();
        mProgressExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Once the exit animation ends, the bar is set GONE. onDestroy removes this
                // listener.
                if (null != mProgress) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        mProgressTimeoutHandler = new ProgressTimeoutHandler(this);
    }

    public boolean isRightMenuHaveBeenUsed() {
        return mIsHaveGotRightMenu;
    }

    /**
     * Non-positive ids are skipped. The getDrawable lookup only checks that the id resolves, so a
     * missing id is logged instead of crashing.
     */
    public void setShareButtonDrawable(int drawableRes) {
        if (drawableRes > 0 && mActivity != null) {
            try {
                Drawable drawable = mActivity.getResources().getDrawable(drawableRes);
                if (drawable != null) {
                    mShareButton.setImageResource(drawableRes);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the view tree from the layout. The progress bar is inflated separately at 3dp high.
     * If inflating its layout throws IllegalArgumentException, a plain ProgressBar with height 0
     * is used instead, so setProgress still has a target.
     */
    private void initView() {
        mContentView = View.inflate(mActivity, R.layout.phone_common_webview_new, null);
        mWebViewContainer = (FrameLayout) mContentView.findViewById(R.id.phone_common_webview_container);
        mBackButton = (TextView) mContentView.findViewById(R.id.wb_backward);
        mCloseButton = (TextView) mContentView.findViewById(R.id.wb_close_tv);
        mCloseSeparator = mContentView.findViewById(R.id.wb_close_separator);
        mTitle = (TextView) mContentView.findViewById(R.id.wb_title);
        mTitleBar = (RelativeLayout) mContentView.findViewById(R.id.webview_toolbar);
        mTitleBarRightView = (RelativeLayout) mContentView.findViewById(R.id.webview_toolbar_right_view_RL);
        FrameLayout progressContainer = (FrameLayout) mContentView.findViewById(R.id.webview_progressbar_container);
        try {
            mProgress = (ProgressBar) View.inflate(mActivity, R.layout.layout_webview_progressbar, null);
            progressContainer.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewDensityUtils.dpToPx(mActivity, 3.0F)));
        } catch (IllegalArgumentException exception) {
            mProgress = new ProgressBar(mActivity);
            progressContainer.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        mSeparatorView = mContentView.findViewById(R.id.separator_line);
        mOriginView = (TextView) mContentView.findViewById(R.id.phone_common_webview_origin);
        mEmptyPage = (RelativeLayout) mContentView.findViewById(R.id.empty_layout);
        mEmptyText = (TextView) mContentView.findViewById(R.id.phoneEmptyText);
        initMoreOperationItemLayout();
        initShareButton();
        mTitle.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mEmptyPage.setOnClickListener(this);
    }

    /**
     * The more-operation icon is created here but enters the title bar only through
     * addRightMenuItem (two or more items) or showDebugModel.
     */
    private void initMoreOperationItemLayout() {
        mMoreOperationView = new ImageView(mActivity);
        mMoreOperationView.setImageResource(R.drawable.webview_more_operation);
        mMoreOperationView.setPadding(0, 0, ViewDensityUtils.dpToPx(3.0F), 0);
        addOperationForClickMoreOperationItem();
    }

    private WebViewCallBack.IBackClickListener mBackClickListener;

    public void setBackClickListener(WebViewCallBack.IBackClickListener backListener) {
        mBackClickListener = backListener;
    }

    /**
     * Behaves like the on-screen back button, with isBackKey false.
     */
    public void onBackKeyClick() {
        onBackKeyClick(false);
    }

    //是否实现JS拦截返回按钮
    private boolean hookBackPressedEvent;

    public void setHookBackPressedEvent(boolean hookBackPressedEvent) {
        this.hookBackPressedEvent = hookBackPressedEvent;
    }

    /**
     * use as the native logic callback, not js callback
     *
     * @param isBackKey
     */
    public void onBackKeyClick(Boolean isBackKey) {
        // If the page asked to intercept back, one press is sent to JS and the hook is cleared, so
        // the next press falls through to native handling. Otherwise the listener gets the first
        // chance, then WebView history, and with no history the Activity finishes.
        if (hookBackPressedEvent) {
            if (mCommonJsBridge != null) {
                mCommonJsBridge.callJsMethod("JSBRIDGE_SET_GOBACK", 1, null, null);
                hookBackPressedEvent = false;
            }
        } else {
            // Stored so handleRedirect can repeat the same kind of back action.
            this.isBackKey = isBackKey;
            if (mBackClickListener != null && mBackClickListener.onBackClick(isBackKey)) {
                DebugLog.v(TAG, "have deal with the back click");
            } else if (canGoBack()) {
                goBack();
            } else {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }
    }

    private WebViewCallBack.ICloseClickListener mCloseClickListener;

    public void setCloseClickListener(WebViewCallBack.ICloseClickListener closeClickListener) {
        mCloseClickListener = closeClickListener;
    }

    /**
     * Menu items sit in a focusable, outside-touchable popup with a transparent background. A tap
     * outside it or a back press dismisses it. The icon toggles the popup: a tap shows it below
     * the icon, and another tap dismisses it.
     */
    private void addOperationForClickMoreOperationItem() {
        View moreOperationView = LayoutInflater.from(mActivity).inflate(R.layout.phone_common_webview_menu, null);
        mRightMenuParent = (LinearLayout) moreOperationView.findViewById(R.id.common_webview_menu_parent);
        mMorePopWindow = new PopupWindow(moreOperationView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopWindow.setFocusable(true);
        mMorePopWindow.setOutsideTouchable(true);
        mMorePopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMorePopWindow.setAnimationStyle(R.style.top_menu_anim);
        mMoreOperationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pv) {
                if (null != mMorePopWindow) {
                    if (mMorePopWindow.isShowing()) {
                        mMorePopWindow.dismiss();//when dismiss, it can be set invisible automatically
                    } else {
                        mMorePopWindow.showAsDropDown(mMoreOperationView);
                    }
                }
            }
        });
    }

    private void initShareButton() {
        mShareButton = new ImageView(mActivity);
        mShareButton.setImageResource(R.drawable.webview_share_drawable);
        mShareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap may pass null, and shareToThirdParty then stores a default item in
                // mWebViewShareItem. Later taps pass that stored item back and show it at once,
                // without fetching the image again.
                shareToThirdParty(mWebViewShareItem, "titlebar");
            }
        });
    }

    public void setTitleTextStyle(Typeface typeface) {
        mTitle.setTypeface(typeface);
    }

    public void setTitleBarBackgroundColor(@ColorInt int resId) {
        mTitleBar.setBackgroundColor(resId);
    }

    /**
     * Resolves the id first so a bad id is only logged, then delegates to the Drawable overload.
     */
    public void setTitleBarBackgroundDrawable(int res) {
        if (res > 0 && mActivity != null) {
            try {
                Drawable drawable = mActivity.getResources().getDrawable(res);
                if (drawable != null) {
                    setTitleBarBackgroundDrawable(drawable);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setBackground exists from API 16. Older devices use the deprecated setter.
     */
    public void setTitleBarBackgroundDrawable(Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackground(drawable);
        } else {
            mTitleBar.setBackgroundDrawable(drawable);
        }
    }

    public void setTitleBarVisibility(int visibility) {
        mTitleBar.setVisibility(visibility);
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public void setBackTVTextColor(@ColorInt int color) {
        mBackButton.setTextColor(color);
    }

    /**
     * The separator beside the close button follows the close text color.
     */
    public void setCloseTVTextColor(@ColorInt int color) {
        mCloseButton.setTextColor(color);
        setCloseSeparator(color);
    }

    public void setCloseTVText(String text) {
        mCloseButton.setText(text);
    }

    /**
     * Null or empty text becomes an empty label. The literal "undefined" leaves the current text
     * unchanged.
     */
    public void setBackTVText(@Nullable String text) {
        if (StringUtils.isEmpty(text)) {
            text = "";
        }
        if ("undefined".equals(text)) {
            return;
        }
        mBackButton.setText(text);
    }

    public void setCloseSeparator(@ColorInt int color) {
        mCloseSeparator.setBackgroundColor(color);
    }

    /**
     * Both overloads do nothing, though setWebViewConfiguration still calls one of them.
     */
    @Deprecated
    public void setCloseTVDrawableLeft(@DrawableRes int res) {
    }

    @Deprecated
    public void setCloseTVDrawableLeft(Drawable drawable) {
    }

    public void setBackTVDrawableLeft(int res) {
        if (res > 0 && mActivity != null) {
            try {
                Drawable drawable = mActivity.getResources().getDrawable(res);
                if (drawable != null) {
                    mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setBackTVDrawableLeft(Drawable drawable) {
        mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * separator line between title bar and html web view
     *
     * @param color
     */
    public void setSeparatorViewColor(@ColorInt int color) {
        mSeparatorView.setBackgroundColor(color);
    }

    public void setUnderlineColor(@ColorInt int color) {
        setSeparatorViewColor(color);
    }

    public void setSeparatorViewVisible(boolean visibility) {
        mSeparatorView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundTransparent() {
        if (mWebView != null) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mWebChromeClient != null) {
            mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @SuppressWarnings("deprecation")
    public void setWebViewTransparent() {
        if (mWebView == null || mWebViewContainer == null) {
            return;
        }
        int color = Color.parseColor("#00000000");
        mWebView.setBackgroundColor(color);
        mWebViewContainer.setBackgroundColor(color);
    }

    /**
     * The WebView comes from WebViewPool. Non-apk downloads are only logged. For an .apk link with
     * storage permission, a confirm dialog opens. Without permission, the URL is parked in
     * mDownLoadApkUrl and permission is requested with code 3, which onRequestPermissionsResult
     * uses to resume.
     */
    private void initWebView() {
        mWebView = WebViewPool.createWebView(mActivity);
        mProgressExit = AnimationUtils.loadAnimation(mActivity, R.anim.webview_progress_exit);
        mToNativePlayer = SharedPreferencesFactory.get(mActivity, APP_H5_NATIVE_PLAYER, 0, "webview_sp") == 1;

        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                //apk下载先弹出确认对话框，没有存储权限时先申请
                if (isApkUrl(url)) {
                    if (PermissionUtils.hasPermission(mActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        initDialog(createDialogContentView(createTitleByUrl(url)));
                        initContentViewListener(url);
                    } else {
                        setDownLoadApkUrl(url);
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    }
                }
                DebugLog.v(TAG, "us:", userAgent, "content:", contentDisposition, "mime:", mimeType, "length:", contentLength);
            }
        });

        // The clients get this instance and call back into it; mOriginView becomes the header the
        // scroll view manages.
        mWebChromeClient = new CustomWebChromeClient(mActivity, this);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebViewClient = new CustomWebViewClient(mActivity, this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setHeadView(mOriginView);
        mWebViewContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the text after the last '/'. For example, ".../dl/app.apk?x=1" gives "app.apk?x=1".
     * With no '/', lastIndexOf returns -1, so the whole string comes back.
     */
    public String createTitleByUrl(String url) {
        return url != null ? url.substring(url.lastIndexOf("/") + 1) : null;
    }

    /**
     * The dialog view is inflated once and reused, and only its message text changes per download.
     */
    private View createDialogContentView(String title) {
        if (mDialogContentView == null) {
            mDialogContentView = LayoutInflater.from(mActivity).inflate(R.layout.webview_dialog, null);
            TextView titleTv = (TextView) mDialogContentView.findViewById(R.id.title);
            titleTv.setText(R.string.file_download);
            TextView confirmBtn = (TextView) mDialogContentView.findViewById(R.id.confirm_btn);
            confirmBtn.setText(R.string.confirm);
            TextView cancelBtn = (TextView) mDialogContentView.findViewById(R.id.cancel_btn);
            cancelBtn.setText(R.string.cancel_dialog);
        }
        TextView messageTv = (TextView) mDialogContentView.findViewById(R.id.message);
        messageTv.setText(title);
        return mDialogContentView;
    }

    /**
     * The listeners are replaced on each call, so the confirm button always captures the latest
     * URL.
     */
    private void initContentViewListener(final String url) {
        mDialogContentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing() && isActivityLiving()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialogContentView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAPKByFW(createGame(url), getServerId());
                if (mDialog.isShowing() && isActivityLiving()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hands the download to the host process through the plugin module. A fixed action code is
     * sent, with the server id and a Game parcel in its bundle.
     */
    private void downloadAPKByFW(Game game, String serverId) {
        PluginExBean pluginExBean = new PluginExBean(40961);
        Bundle bundle = pluginExBean.getBundle();
        pluginExBean.setPackageName("android.app.fw");
        bundle.putString("WebView_serverId", serverId);
        bundle.putParcelable("WebView_Game", game);
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(pluginExBean);
        DebugLog.v(TAG, "us:", "success");
    }

    /**
     * Carries the ad monitor data and app name set earlier by loadUrlWithExtra or the
     * configuration.
     */
    private Game createGame(String url) {
        Game game = new Game();
        game.appDownloadUrl = url;
        game.tunnelData = getADMonitorExtra();
        game.appName = getADAppName();
        return game;
    }

    /**
     * Does nothing if the Activity is gone or finishing. The Dialog is built once, and later calls
     * just show it again because its content view is the same reused view. Back on key-up
     * dismisses it.
     */
    private void initDialog(View viewContent) {
        if (!isActivityLiving()) {
            return;
        }
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new Dialog(mActivity, R.style.customdialog);
            mDialog.setContentView(viewContent);
            mDialog.show();
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private boolean isActivityLiving() {
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * A plain substring test, so ".apk" anywhere in the path, query or host counts.
     */
    private boolean isApkUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.contains(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * Reads a remote switch from the bridge. Any non-empty value other than "0" enables cookie
     * sync.
     */
    private boolean isEnableSyncCookie() {
        if (mActivity != null && mCommonJsBridge != null) {
            String tauthcookieSwitch = mCommonJsBridge.getTauthcookieSwitch(mActivity.getApplicationContext());
            if (!TextUtils.isEmpty(tauthcookieSwitch) && !"0".equals(tauthcookieSwitch)) {
                return true;
            }
        }
        return false;
    }

    //vivo、oppo且系统版本为5.x
    private boolean isOVAndOSLessthanMarshmallow() {
        // Takes the first character of the OS version string as the major version, so only a "5.x"
        // version passes the >4 and <6 test (for example, "5.1.1" gives 5). The brand string must
        // also contain one of the two checked names. onDestroy skips WebView.destroy() on these
        // devices.
        return DeviceUtil2.getOSVersionInfo() != null && DeviceUtil2.getBrandInfo() != null
                && Integer.parseInt(DeviceUtil2.getOSVersionInfo().substring(0, 1)) > 4
                && Integer.parseInt(DeviceUtil2.getOSVersionInfo().substring(0, 1)) < 6
                && (DeviceUtil2.getBrandInfo().contains("vivo")
                || DeviceUtil2.getBrandInfo().contains("oppo"));
    }

    /**
     * Lower-cases the host with Locale.ROOT so matching does not depend on the device locale. An
     * empty host is rejected, for example the null host Uri gives for "about:blank".
     */
    private boolean isAllowedHost(String host) {
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        String urlHost = host.toLowerCase(Locale.ROOT);
        for (String allowHost : mAllowHost) {
            if (isHostMatched(urlHost, allowHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only allowed hosts get the bridge's auth cookie. Before API 21, CookieSyncManager needs
     * createInstance and then sync. From API 21, CookieManager.flush persists the cookie.
     */
    private void syncCookie(String url) {
        if (!isAllowedHost(Uri.parse(url).getHost())) {
            return;
        }
        if (mActivity != null && mCommonJsBridge != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(mActivity.getApplicationContext());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, mCommonJsBridge.getTauthCookie());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }


    public void setCatchJSError(boolean isCatchJSError) {
        this.catchJSError = isCatchJSError;
    }

    public void setCanGoBack(boolean isCanGoBack) {
        this.canGoBack = isCanGoBack;
    }

    public void setPlaySource(String source) {
        this.playsource = source;
    }

    /**
     * Remembered so that reload reapplies this agent instead of rebuilding the default one.
     */
    public void setUserAgent(String businessContent) {
        if (mWebView != null) {
            mWebView.getSettings().setUserAgentString(businessContent);
            this.mBusinessUserAgent = businessContent;
        }
    }

    /**
     * Unlike the other loaders, this one skips the empty check, cookie sync and urlFilter.
     */
    public void postUrl(final String url, byte[] postData) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }
        DebugLog.d(TAG, "loadUrl = ", url);

        mWebView.postUrl(url, postData);
        return;
    }

    /**
     * Extra-headers variant. It has no urlFilter, so JS interface exposure is not reconsidered for
     * this URL.
     */
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        if (mWebView != null) {
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrl = ", url);
            mWebView.loadUrl(url, extraHeaders);
        } else {
            DebugLog.v(TAG, "webView is null");
        }
    }

    /**
     * Posting to the WebView's queue defers the load until after the current UI work. The deferred
     * load also skips urlFilter.
     */
    public void postUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }
        if (mWebView != null) {
            final String urlFinal = url;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    loadUrlWithOutFilter(urlFinal);
                }
            });
        } else {
            DebugLog.d(TAG, "webView is null");
        }
    }

    /**
     * 加载iqiyi h5播放
     *
     * @param url
     * @return true 请直接结束宿主activity
     * false 继续处理宿主自己后续逻辑
     */
    public boolean gotoNativePlayer(String url) {
        // Redirects only when redirection is enabled and the URL looks like a play page. The URL
        // is encoded into the h5_url query of a custom-scheme intent restricted to this app's
        // package. If no activity resolves the intent, it returns false and the page loads
        // normally.
        if (isFilterToNativePlayer() && isQYH5Player(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url)));
            if (!TextUtils.isEmpty(playsource)) {
                i.putExtra("playsource", playsource);
            }
            i.setPackage(mActivity.getPackageName());
            if (i.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(i);
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the preference switch is on and no bit is set in mFilterToNativePlayer. After
     * urlFilter sets 0x10, setFilterToNativePlayer(true) computes 0x10 & 0xF0 = 0x10, so
     * redirection stays off.
     */
    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer == 0 && mToNativePlayer;
    }

    /**
     * The host must contain the fixed domain string. Share links that carry uid, shareId and
     * shareType are excluded. Paths starting with /v_ or /w_, in either case, match unless
     * access=0. For example, "/v_abc.html?access=0" gives false and "/w_x.html" gives true.
     */
    public boolean isQYH5Player(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        if (uri.getHost().lastIndexOf("iqiyi.com") != -1) {
            if (uri.getQueryParameterNames() != null && uri.getQueryParameterNames().contains("uid") && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType")) {
                return false;
            }
            if (uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_") || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))) {
                return !"0".equals(uri.getQueryParameter("access"));
            }
        }
        return false;
    }

    private void setTitleMargin(int margin) {
        if (mTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            mTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * The close button and its separator appear only when back history exists. The title's side
     * margins then widen from 70dp to 125dp so the title clears the extra button.
     */
    public void refreshCloseTV() {
        if (mWebView == null || mCloseButton == null) {
            return;
        }
        if (canGoBack()) {
            mCloseButton.setVisibility(View.VISIBLE);
            mCloseSeparator.setVisibility(View.VISIBLE);
            setTitleMargin(ViewDensityUtils.dpToPx(125.0F));
        } else {
            mCloseButton.setVisibility(View.GONE);
            mCloseSeparator.setVisibility(View.GONE);
            setTitleMargin(ViewDensityUtils.dpToPx(70.0F));
        }
    }

    /**
     * Switches one manufacturer's devices on API 18 to a software layer.
     */
    private void disableHardwareAccelerationInSamsung() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == 18) {
            setHardwareAccelerationDisable(true);
        }
    }

    /**
     * urlFilter turns an empty URL into about:blank and decides JS bridge exposure before the
     * load. Cookie sync uses the filtered URL.
     */
    public void loadUrl(String url) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }
        if (mWebView != null) {
            final String urlFinal = urlFilter(url);
            if (isEnableSyncCookie()) {
                syncCookie(urlFinal);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrlOk = ", urlFinal);
            mWebView.loadUrl(urlFinal);
        }
    }

    //new add function for JSBridge
    public void loadUrlFromCommonWebViewNewActivity(String url) {
        // Runs the same steps as loadUrl(String).
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }
        if (mWebView != null) {
            final String urlFinal = urlFilter(url);
            if (isEnableSyncCookie()) {
                syncCookie(urlFinal);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrlOk = ", urlFinal);
            mWebView.loadUrl(urlFinal);
        }
    }

    /**
     * judgeUrlCanInjectJS must run first so that mIsShouldAddJs reflects the host before the
     * exposure decision below. Local rn_web asset pages are also treated as JS-enabled.
     */
    private String urlFilter(String url) {
        String urlFinal;
        if (StringUtils.isEmpty(url)) {
            urlFinal = "about:blank";
        } else {
            urlFinal = url;
        }
        //make sure add javascript interface after judge js
        judgeUrlCanInjectJS(urlFinal);
        if (!TextUtils.isEmpty(urlFinal) && urlFinal.startsWith("file:///android_asset/rn_web/")) {
            mIsShouldAddJs = true;
        }

        if (mCommonJsBridge != null) {
            // The bridge is registered on every filtered load, before the allow check below.
            addJavascriptInterface(mCommonJsBridge, "IqiyiJsBridge");
        }
        if (!mIsShouldAddJs) {
            // A page without JS permission blocks native-player redirection through bit 0x10,
            // which setFilterToNativePlayer(true) cannot clear.
            mFilterToNativePlayer |= 0x10;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Below API 17 the bridge reference is dropped and the three named system
                // interfaces are removed.
                mCommonJsBridge = null;
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        }
        return urlFinal;
    }

    //域名在允许列表中时开启js交互
    public void judgeUrlCanInjectJS(String url) {
        // Only ever turns the flags on. A disallowed host leaves the earlier values in place,
        // including one set by setAddJs.
        if (isAllowedHost(Uri.parse(url).getHost())) {
            mIsShouldAddJs = true;
            mQYHost = true;
        }
    }

    /**
     * Matches exactly, or by suffix at a label boundary. Allow ".example.com" matches
     * "m.example.com". Allow "example.com" matches "example.com" and "a.example.com" but not
     * "myexample.com", because a dot is prepended before endsWith.
     */
    private static boolean isHostMatched(String urlHost, String allowHost) {
        if (StringUtils.isEmpty(allowHost)) {
            return false;
        }
        String domain = allowHost.toLowerCase(Locale.ROOT);
        if (urlHost.equals(domain)) {
            return true;
        }
        if (domain.startsWith(".")) {
            return urlHost.endsWith(domain);
        }
        return urlHost.endsWith("." + domain);
    }

    public void removeJavascriptInterface(String interfaceName) {
        mWebView.removeJavascriptInterface(interfaceName);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public String getDownLoadApkUrl() {
        return mDownLoadApkUrl;
    }

    public void setDownLoadApkUrl(String downLoadApkUrl) {
        this.mDownLoadApkUrl = downLoadApkUrl;
    }

    public void setServerId(String serverId) {
        this.mServerId = serverId;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setADMonitorExtra(String exter) {
        this.mADMonitorExtra = exter;
    }

    public String getADMonitorExtra() {
        return this.mADMonitorExtra;
    }

    public void setADAppName(String appName) {
        this.mADAppName = appName;
    }

    public String getADAppName() {
        return this.mADAppName;
    }

    /**
     * 设置是否支持Zoom，当设置为false时，将无法缩放
     *
     * @param supportZoom
     */
    public void setSupportZoom(boolean supportZoom) {
        // Zoom gestures follow the flag, while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setSupportZoom(supportZoom);
        mWebView.getSettings().setBuiltInZoomControls(supportZoom);
        mWebView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Only switches to a software layer. Passing false leaves the current layer type unchanged.
     */
    public void setHardwareAccelerationDisable(boolean isDisable) {
        if (isDisable) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Passing true clears the low nibble (the 0x01 bit) but keeps the 0x10 bit from urlFilter.
     * Passing false sets 0x01. For example, 0x11 & 0xF0 = 0x10.
     */
    public void setFilterToNativePlayer(boolean filterToNativePlayer) {
        if (filterToNativePlayer) {
            mFilterToNativePlayer &= 0xF0;
        } else {
            mFilterToNativePlayer |= 0x01;
        }
    }

    /**
     * Stores the ad and server data read when an apk download is confirmed, then loads without
     * urlFilter.
     */
    public void loadUrlWithExtra(String url, String serverId, String adMonitorExtra, String appName) {
        setServerId(serverId);
        setADMonitorExtra(adMonitorExtra);
        setADAppName(appName);
        loadUrlWithOutFilter(url);
    }

    public CustomWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    /**
     * Loads without urlFilter, so mIsShouldAddJs and the registered interfaces keep their current
     * state.
     */
    public void loadUrlWithOutFilter(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }
        if (mWebView != null) {
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrl = ", url);

            mWebView.loadUrl(url);
        } else {
            DebugLog.d(TAG, "webView is null");
        }
    }

    public CustomWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setCommonJsBridge(AbsCommonJsBridge bridge) {
        mCommonJsBridge = bridge;
    }

    public AbsCommonJsBridge getCommonJsBridge() {
        return mCommonJsBridge;
    }

    //assgin the share service from out.
    public void setSharePopWindow(WebViewCallBack.ISharePopWindow sharePopWindow) {
        // Supplying a share handler is what enables the share icon in showShareButtonIfNeed.
        this.mSharePopWindow = sharePopWindow;
        mShowShareButton = true;
    }

    /**
     * Clears the right area unless a caller took it through getRightRelativeLayout. The share flag
     * is reset to whether a share handler exists. In debug mode the popup items are emptied so
     * showDebugModel can rebuild them.
     */
    public void initRightMenu() {
        if (!mIsHaveGotRightMenu) {
            mTitleBarRightView.removeAllViews();
        }
        mShowShareButton = mSharePopWindow != null;
        if (mIsDebugModel) {
            mRightMenuParent.removeAllViews();
        }
    }

    /**
     * Turns the share icon off even for an empty array. One view goes straight into the title bar.
     * Two or more views put a 35dp more icon there and move every view into the popup list, so
     * three views give one icon and three popup rows.
     */
    public void addRightMenuItem(View[] views) {
        mShowShareButton = false;
        if (views == null || views.length == 0) {
            return;
        }
        mTitleBarRightView.removeAllViews();
        if (views.length == 1) {
            mTitleBarRightView.addView(views[0]);
        } else {
            //多个菜单项时收进更多操作的弹窗中
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewDensityUtils.dpToPx(35.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = ViewDensityUtils.dpToPx(3.0F);
            mTitleBarRightView.addView(mMoreOperationView, layoutParams);
            mRightMenuParent.removeAllViews();
            for (View view : views) {
                mRightMenuParent.addView(view);
            }
        }
    }

    public void hideRightMenu() {
        mTitleBarRightView.setVisibility(View.GONE);
    }

    /**
     * Empty text adds nothing. The label is added through getRightRelativeLayout, which marks the
     * area as taken, so initRightMenu will not clear it.
     */
    public void setTitleBarRightView(String text, @ColorInt int textColor, final String action) {
        int dp20 = 20;
        int dp14 = 14;
        if (StringUtils.isEmpty(text)) {
            return;
        }

        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(textColor);
        tv.setTextSize(dp14);
        tv.setPadding(0, 0, dp20, 0);
        getRightRelativeLayout().addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateAction(action);
            }
        });
    }

    /**
     * One action is forwarded to JS. Any other action becomes a new configuration, opened in a new
     * page through an action intent restricted to this app's package. An unknown action gives
     * null, and nothing opens.
     */
    private void translateAction(String action) {
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if ("intercepte_click_for_H5".equals(action)) {
            if (mCommonJsBridge != null) {
                mCommonJsBridge.callJsMethod("JSBRIDGE_INTERCEPTE_CLICK", 1, null, null);
            }
        } else {
            WebViewConfiguration configuration = createDifferentWebViewConfigurationByActions(action);
            if (configuration != null) {
                Intent intent = new Intent("org.velreren.video.CommonWebViewNew");//CommonWebViewNewActivity
                intent.setPackage(mActivity.getPackageName());
                intent.putExtra("CONFIGURATION", configuration);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * The first action copies title bar colors and the back icon from the current configuration,
     * so mWebViewConfiguration must already be set. The second action reads its URL from
     * mActionParaMeters under the action name. If the bundle or key is missing, it logs and
     * returns null.
     */
    public WebViewConfiguration createDifferentWebViewConfigurationByActions(String action) {
        WebViewConfiguration webViewConfiguration = null;
        if ("open_integral_rule".equals(action)) {
            webViewConfiguration = new WebViewConfiguration.Builder()
                    .setLoadUrl("http://h5.m.iqiyi.com/integral/rule")
                    .setBackTVDrawableLeft(mWebViewConfiguration.mBackTVDrawableLeft)
                    .setTitleBarColor(mWebViewConfiguration.mTitleBarColor)
                    .setBackTVTextColor(mWebViewConfiguration.mBackTVTextColor)
                    .setHaveMoreOperationView(false)
                    .setDisableAutoAddParams(true)
                    .build();
        } else if ("open_integral_mall_feedback".equals(action)) {

            String url = mWebViewConfiguration.mActionParaMeters != null ? mWebViewConfiguration.mActionParaMeters.getString(action) : null;

            if (url != null) {
                webViewConfiguration = new WebViewConfiguration.Builder()
                        .setLoadUrl(url)
                        .setDisableAutoAddParams(true)
                        .build();
            } else {
                DebugLog.e(TAG, "url is null");
            }

        }
        return webViewConfiguration;
    }

    /**
     * Null is ignored. setTipsTitle runs after setCustomNavigateTitle, so a custom title keeps
     * priority. setAddJs runs last, setting the flag that a later urlFilter may still turn on for
     * an allowed host.
     */
    public void setWebViewConfiguration(WebViewConfiguration webViewConfiguration) {
        if (webViewConfiguration == null) {
            return;
        }
        mWebViewConfiguration = webViewConfiguration;
        setMoreOperationViewVisible(mWebViewConfiguration.mHaveMoreOperationView);

        setShouldLoadPageInBg(mWebViewConfiguration.mShouldLoadPageInBg);
        setSupportZoom(mWebViewConfiguration.mSupportZoom);
        setHardwareAccelerationDisable(mWebViewConfiguration.mDisableHardwareAcceleration);
        setAllowFileAccess(mWebViewConfiguration.mAllowFileAccess);
        if (!StringUtils.isEmpty(mWebViewConfiguration.mTitle)) {
            setCustomNavigateTitle(mWebViewConfiguration.mTitle);
        }
        setTitleBarBackgroundColor(mWebViewConfiguration.mTitleBarColor);
        setTitleBarVisibility(mWebViewConfiguration.mTitleBarVisibility);
        setBackTVTextColor(mWebViewConfiguration.mBackTVTextColor);
        setTitleTextColor(mWebViewConfiguration.mTitleTextColor);
        setCloseTVTextColor(mWebViewConfiguration.mCloseTVTextColor);
        setBackTVDrawableLeft(mWebViewConfiguration.mBackTVDrawableLeft);
        setTitleBarBackgroundDrawable(mWebViewConfiguration.mTitleBarBackgroundDrawable);
        setCloseTVDrawableLeft(mWebViewConfiguration.mCloseTVDrawableLeft);
        setShareButtonDrawable(mWebViewConfiguration.mShareButtonDrawable);
        setFilterToNativePlayer(mWebViewConfiguration.mFilterToNativePlayer);

        setShowOrigin(mWebViewConfiguration.mShowOrigin);
        setBackTVText(mWebViewConfiguration.mBackTVText);
        setTipsTitle(mWebViewConfiguration.mTipsTitle, mWebViewConfiguration.mLoadUrl);
        setTextSelectable(mWebViewConfiguration.mTextSelectable);
        setPlaySource(mWebViewConfiguration.mPlaySource);
        setADMonitorExtra(mWebViewConfiguration.mADMonitorExtra);
        setServerId(mWebViewConfiguration.mServerId);
        setADAppName(mWebViewConfiguration.mADAppName);
        setTitleBarRightView(mWebViewConfiguration.mTitleBarRightText, mWebViewConfiguration.mBackTVTextColor, mWebViewConfiguration.mTitleBarRightAction);
        setAddJs(mWebViewConfiguration.mIsShouldAddJs);
        DebugLog.d(TAG, "WebViewConfiguration = ", webViewConfiguration.toString());
    }

    /**
     * A false argument installs a long-click listener that consumes the press, so the WebView
     * never starts its own long-press handling such as text selection. A true argument removes the
     * listener.
     */
    public void setTextSelectable(boolean unselectable) {

        if (!unselectable) {
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            mWebView.setOnLongClickListener(null);
        }
    }

    public void setSupportWebSocket() {
        addJavascriptInterface(new WebSocketFactory(mWebView, null), "WebSocketFactory");
    }

    public void setMoreOperationViewGone(boolean isGone) {
        if (isGone) {
            hideRightMenu();
        }
    }

    public void setMoreOperationViewVisible(boolean isVisible) {
        if (isVisible) {
            showRightMenu();
        } else {
            hideRightMenu();
        }
    }

    public void setShouldLoadPageInBg(boolean shouldLoadPageInBg) {
        mShouldLoadPageInBg = shouldLoadPageInBg;
    }

    /**
     * Stores the URL and hides the header, then fills its text from the host through a format
     * string. A hostless URL gives empty text.
     */
    public void setOriginView(String url) {
        mCurrentPagerUrl = url;
        mOriginView.setVisibility(View.GONE);
        Uri uri = Uri.parse(mCurrentPagerUrl);
        String host = uri != null ? uri.getHost() : null;
        String headerString = StringUtils.isEmpty(host) ? "" : String.format(mActivity.getString(R.string.head_text), host);
        mOriginView.setText(headerString);
    }

    /**
     * Title priority is custom, then tips, then page. The page title shows only when neither of
     * the others is set, but it is always stored for sharing.
     */
    public void setNavigateTitle(String title) {
        if (mTitle != null && StringUtils.isEmpty(mCustomNativeTitle) && StringUtils.isEmpty(mTipsTitle)) {
            mTitle.setText(title);
        }
        mWebTitle = title;
    }

    /**
     * For loads on the first two built-in host suffixes, the tips title is dropped so the page
     * title shows. Otherwise it is stored and shown unless a custom title exists.
     */
    public void setTipsTitle(String tipsTitle, String loadUrl) {
        if (!StringUtils.isEmpty(loadUrl)) {
            Uri uri = Uri.parse(loadUrl);
            if (uri != null && uri.getHost() != null && (uri.getHost().endsWith(qiyiHost) || uri.getHost().endsWith(ppsHost))) {
                mTipsTitle = null;
                return;
            }
        }
        mTipsTitle = tipsTitle;
        if (!StringUtils.isEmpty(mTipsTitle) && StringUtils.isEmpty(mCustomNativeTitle)) {
            mTitle.setText(mTipsTitle);
        }
    }

    /**
     * 设置自定义标题
     *
     * @param title
     */
    public void setCustomNavigateTitle(String title) {
        if (mTitle != null) {
            mCustomNativeTitle = title;
            mTitle.setText(mCustomNativeTitle);
        }
    }

    public void setWebViewShareItem(WebViewShareItem webViewShareItem) {
        this.mWebViewShareItem = webViewShareItem;
    }

    public WebViewShareItem getWebViewShareItem() {
        return mWebViewShareItem;
    }

    public void shareToThirdParty(WebViewShareItem webViewShareItem, String rpage) {
        // With no item but a share handler, a default item is built from the page title and
        // current URL, with a listener that reports share results to the bridge.
        if (webViewShareItem == null && mSharePopWindow != null) {//if webViewShareItem is null ,we will use the default data to do some work.
            mWebViewShareItem = new WebViewShareItem();
            mWebViewShareItem.setTitle(mWebTitle);
            mWebViewShareItem.setLink(getCurrentUrl());
            mWebViewShareItem.setIonShareResultListener(new CommonWebViewShareResultListener(getCommonJsBridge()));
            // Injects the favicon script before asking the page for its share image.
            mWebView.loadUrl(GetFaviconUtil.getIconJS());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    mWebView.evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (mSharePopWindow != null && mWebViewShareItem != null) {
                                if (!StringUtils.isEmpty(value)) {
                                    value = value.replace("\"", "");
                                    value = value.replace("'", "");
                                    if (!StringUtils.isEmpty(value)) {
                                        mWebViewShareItem.setImgUrl(value);
                                    }
                                }
                                DebugLog.v(TAG, "value = ", value);
                                mSharePopWindow.onShow(mWebViewShareItem, rpage);
                            } else {
                                DebugLog.v(TAG, "getImagesStyle onReceiveValue  mSharePopWindow is null");
                            }
                        }
                    });
                } catch (Throwable t) {
                    // If evaluation throws, and on APIs below 19, the image comes from the favicon
                    // lookup instead.
                    getFavicon(rpage);
                }
            } else {
                getFavicon(rpage);
            }
        } else if (mSharePopWindow != null) {
            // A supplied item is shown directly, after its result listener is pointed at the
            // bridge.
            webViewShareItem.setIonShareResultListener(new CommonWebViewShareResultListener(getCommonJsBridge()));
            mSharePopWindow.onShow(webViewShareItem, rpage);
        } else {
            DebugLog.v(TAG, "mSharePopWindow is null");
        }
    }

    /**
     * Ignores requests while one is already in flight. The response clears the flag and stops if
     * the Activity, item or handler is gone. Otherwise it posts onShow so the popup opens on the
     * UI thread, whatever thread delivers the response.
     */
    private void getFavicon(final String rpage) {
        if (mIsGettingShareData) {
            DebugLog.v(TAG, "IsGettingShareData, ignore the request");
            return;
        }
        mIsGettingShareData = true;
        GetFaviconUtil.getInstance().getFaviconByUrl(getCurrentUrl(), new GetFaviconUtil.ICallBack() {
            @Override
            public void onResponse(@Nullable String iconUrl) {
                mIsGettingShareData = false;
                if (mActivity == null || mWebViewShareItem == null || mSharePopWindow == null) {
                    DebugLog.d(TAG, "getFaviconByUrl response activity is null");
                    return;
                }
                if (!StringUtils.isEmpty(iconUrl)) {
                    mWebViewShareItem.setImgUrl(iconUrl);
                }

                DebugLog.v(TAG, "iconUrl = ", iconUrl);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSharePopWindow.onShow(mWebViewShareItem, rpage);
                    }
                });
            }
        });
    }

    public void clearWebViewShareItem() {
        mWebViewShareItem = null;
    }

    /**
     * The file-URL cross-access settings exist only from API 16, hence the version check.
     */
    public void setAllowFileAccess(boolean allow) {
        mWebView.getSettings().setAllowFileAccess(allow);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(allow);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    /**
     * Passes the flag to the WebView's scroll setting, which initWebView tied to the origin
     * header.
     */
    public void setShowOrigin(boolean showHead) {
        mWebView.setScrollEnable(showHead);
    }

    /**
     * Acts only in immersion mode. Pages with back history get the normal bar, while a first page
     * gets the full-screen overlay.
     */
    public void setTitleBarStyle() {
        WebViewConfiguration configuration = mWebViewConfiguration;
        if (configuration != null && configuration.mIsImmersionMode) {
            if (canGoBack()) {
                setNormalTitleBar();
            } else {
                setImmersionTitleBar();
            }
        }
    }

    public void setNormalTitleBar() {
        WebViewConfiguration configuration = mWebViewConfiguration;
        // Removes the overlay views only when both exist, then restores the title bar, system UI
        // and progress bar.
        if (configuration != null && configuration.mIsImmersionMode && canGoBack()) {
            if (imageViewBackground != null && imageViewRight != null) {
                mWebViewContainer.removeView(imageViewBackground);
                mWebViewContainer.removeView(imageViewRight);
            }
            setTitleBarVisibility(View.VISIBLE);
            setFullScreen(false);
            showProgressBar();
        }
    }

    /**
     * The full-screen path hides the progress bar, origin header and title bar, then adds the
     * overlay strip and close icon.
     */
    public void setImmersionTitleBar() {
        setFullScreen(true);
        hideProgressBar();
        setShowOrigin(false);
        setTitleBarVisibility(View.GONE);
        initImmersionModeBackground();
        initAndAddImmersionModeRightView();
    }

    /**
     * The overlay is created once and reused. removeView before addView avoids the
     * IllegalStateException from adding a view that already has a parent, so repeated calls are
     * harmless.
     */
    private void initImmersionModeBackground() {
        if (imageViewBackground == null) {
            imageViewBackground = new ImageView(mActivity.getApplicationContext());
            imageViewBackground.setBackgroundResource(R.drawable.webview_immersion);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewDensityUtils.dpToPx(50.0F));
        layoutParams.gravity = Gravity.TOP;
        mWebViewContainer.removeView(imageViewBackground);
        mWebViewContainer.addView(imageViewBackground, layoutParams);
    }

    /**
     * The close icon sits top-end with 10dp margins. Its listener gives mCloseClickListener the
     * first chance, then finishes the Activity.
     */
    private void initAndAddImmersionModeRightView() {
        if (imageViewRight == null) {
            imageViewRight = new ImageView(mActivity.getApplicationContext());
            imageViewRight.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.webview_close));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        layoutParams.setMargins(0, ViewDensityUtils.dpToPx(10.0F), ViewDensityUtils.dpToPx(10.0F), 0);
        mWebViewContainer.removeView(imageViewRight);
        mWebViewContainer.addView(imageViewRight, layoutParams);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClickListener != null && mCloseClickListener.onCloseClick()) {
                    DebugLog.v(TAG, "have deal with the close click");
                } else {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            }
        });
    }

    /**
     * Reapplies a caller-set agent if one exists, otherwise rebuilds the default agent, and then
     * reloads.
     */
    public void reload() {
        if (mWebView != null) {
            if (TextUtils.isEmpty(mBusinessUserAgent)) {
                setUserAgent();
            } else {
                setUserAgent(mBusinessUserAgent);
            }
            mWebView.reload();
        }
    }

    /**
     * Handing out the view marks the right area as caller-owned, so initRightMenu stops clearing
     * it.
     */
    public RelativeLayout getRightRelativeLayout() {
        mIsHaveGotRightMenu = true;//whenever the user have got the mTitleBarRightView
        return mTitleBarRightView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getCurrentUrl() {
        if (mWebView != null) {
            return mWebView.getUrl();
        }
        return null;
    }

    public String getCurrentTitle() {
        return mTitle.getText() == null ? "" : mTitle.getText().toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code 3 matches the storage request in the download listener. On grant, the confirm
     * dialog opens for the parked apk URL. On denial, a long toast explains why.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mWebChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        //存储权限申请结果，授权后继续apk下载
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initDialog(createDialogContentView(createTitleByUrl(getDownLoadApkUrl())));
                initContentViewListener(getDownLoadApkUrl());
            } else {
                QYWebViewUtils.defaultLongTimeToast(mActivity.getApplicationContext(),
                        mActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }
    }

    public void onPause() {
        // pauseTimers is process-wide for all WebViews, so it is skipped when background loading
        // is wanted. onPause below applies to this view only.
        if (!mShouldLoadPageInBg) {
            mWebView.pauseTimers();
            DebugLog.d(TAG, "pauseTimers");
        }
        mWebView.onPause();
        DebugLog.d(TAG, "onPause");
    }

    public void onResume() {
        if (!mShouldLoadPageInBg) {
            mWebView.resumeTimers();
            DebugLog.d(TAG, "resumeTimers");
        }
        mWebView.onResume();
        DebugLog.d(TAG, "onResume");
    }

    /**
     * The bridge and clients are detached first, and the timeout queue is cleared.
     */
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy begin");
        if (mCommonJsBridge != null) {
            mCommonJsBridge.destroy();
        }

        mProgressExit.setAnimationListener(null);

        mProgressTimeoutHandler.removeCallbacksAndMessages(null);

        if (mCommonJsBridge != null) {
            mCommonJsBridge.setContext(null);
            mCommonJsBridge.setCommonWebViewNew(null);
        }

        if (mWebViewClient != null) {
            mWebViewClient.destroy();
        }

        if (mWebView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (!mShouldLoadPageInBg) {
                // resumeTimers undoes a pause from onPause, because timers are global and other
                // WebViews would otherwise stay frozen.
                mWebView.resumeTimers();
            }
            // The page is blanked, history and the in-memory cache (clearCache false keeps disk
            // files) are cleared, and the container is emptied before destroy.
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.GONE);
            mWebView.clearHistory();
            mWebView.clearCache(false);
            mWebView.removeAllViews();
            mWebViewContainer.removeAllViews();//make sure the webView container is removed child views
            if (!isOVAndOSLessthanMarshmallow()) {
                mWebView.destroy();
            }
        }
        // After this, methods that dereference mWebView without a check, such as canGoBack, need
        // the instance not to be used again.
        mWebView = null;
        mWebChromeClient.onDestroy();

        DebugLog.d(TAG, "onDestroy end");
    }

    public boolean isCatchJSError() {
        return catchJSError;
    }

    public boolean isDebugModel() {
        return mIsDebugModel;
    }

    public boolean isQYHost() {
        return mQYHost;
    }

    public boolean isShouldAddJS() {
        return mIsShouldAddJs;
    }

    /**
     * Requires both real history and the caller's switch from setCanGoBack.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack() && canGoBack;
    }

    public boolean maybeReDirect() {
        if (mWebView != null) {
            return mWebView.maybeRedirect;
        }
        return false;
    }

    public void handleRedirect() {
        // For a URL with '#', steps back one extra entry first. It then runs the same back
        // handling as the last back action, using the stored isBackKey.
        if (mCurrentPagerUrl != null && mCurrentPagerUrl.contains("#")) {//url中有#的时候
            DebugLog.v(TAG, "handleRedirect has #");
            goBack();
        }
        onBackKeyClick(isBackKey);
        DebugLog.v(TAG, "handleRedirect go back");
    }

    /**
     * Marks a possible redirect on the view and records the URL being left before navigating. The
     * close button is refreshed even when there is no history.
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.maybeRedirect = true;
            lastPagerUrl = mCurrentPagerUrl;
            mWebView.goBack();
        }
        refreshCloseTV();
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public boolean canGoBackOrForward(int steps) {
        return mWebView.canGoBackOrForward(steps);
    }

    private String mBusinessUserAgent = null;

    /**
     * Joins the underscore-separated literal with dots and compares the result with the package
     * name to choose one of two app names.
     */
    private void setUserAgent() {
        if (mActivity == null) {
            return;
        }

        String pkgName = mActivity.getPackageName();//获取packageName
        String[] pkgArr = "com_velreren_video".split("_");
        StringBuffer strBuff1 = new StringBuffer();
        for (int i = 0; i < pkgArr.length; i++) {
            if (i > 0) {
                strBuff1.append(".");
            }
            strBuff1.append(pkgArr[i]);
        }
        boolean isQiyi = pkgName.equals(strBuff1.toString());
        String appName = isQiyi ? "iqiyi" : "pps";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            String version = info.versionName;
            String userAgent = mWebView.getSettings().getUserAgentString();
            // Cuts the agent at any marker appended earlier, so repeated calls never stack the app
            // and version suffixes.
            if (userAgent != null && userAgent.contains(" IqiyiApp/")) {
                userAgent = userAgent.substring(0, userAgent.indexOf(" IqiyiApp/"));
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(userAgent);
            stringBuffer.append(" ").append("IqiyiApp").append("/").append(appName);
            stringBuffer.append(" ").append("IqiyiVersion").append("/").append(version);
            // Produces "<base agent> <marker>/<app name> <version marker>/<versionName>". A
            // missing package only logs and leaves the agent unchanged.
            mWebView.getSettings().setUserAgentString(stringBuffer.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Clearing the business agent makes reload keep rebuilding this default.
        mBusinessUserAgent = null;
    }


    public View getExploreView() {
        return mContentView;
    }

    /**
     * Works only in debug mode. The "open in browser" item is built once, and its parent check
     * stops it from being added twice.
     */
    public void showDebugModel() {

        if (!mIsDebugModel) {
            return;
        }

        if (mMenuItemDebug == null) {
            mMenuItemDebug = LayoutInflater.from(mActivity).inflate(R.layout.webview_menu_item, null);
            RelativeLayout menuItem = (RelativeLayout) mMenuItemDebug.findViewById(R.id.menu_item);
            ImageView menuItemIcon = (ImageView) mMenuItemDebug.findViewById(R.id.menu_item_icon);
            TextView menuItemText = (TextView) mMenuItemDebug.findViewById(R.id.menu_item_text);
            menuItemText.setText("用浏览器打开");
            menuItemIcon.setVisibility(View.GONE);
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getCurrentUrl()));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                    dismissMorePopUpWindow();
                }
            });
        }

        if (mMenuItemDebug.getParent() != null) {
            return;
        }

        if (mTitleBarRightView.getChildCount() > 0) {
            View shareButton = mTitleBarRightView.getChildAt(0);
            // If the right area already shows one item that is not the more icon, that item moves
            // into the popup with the debug entry, and the more icon takes its place.
            if (shareButton == mMoreOperationView) {
                mRightMenuParent.addView(mMenuItemDebug);
            } else {
                mTitleBarRightView.removeAllViews();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(30, 10, 10, 10);
                mRightMenuParent.addView(shareButton, layoutParams);
                mRightMenuParent.addView(mMenuItemDebug);
                mTitleBarRightView.addView(mMoreOperationView);
            }
        } else {
            mTitleBarRightView.addView(mMoreOperationView);
            mRightMenuParent.addView(mMenuItemDebug);
        }
        mTitleBarRightView.setVisibility(View.VISIBLE);
        // Turns on remote WebView debugging for the whole process on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Adds the share icon only when the right area is empty, so explicit menu items take
     * precedence.
     */
    public void showShareButtonIfNeed() {
        if (mTitleBarRightView.getChildCount() == 0 && mShowShareButton) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewDensityUtils.dpToPx(35.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = ViewDensityUtils.dpToPx(3.0F);
            mTitleBarRightView.addView(mShareButton, layoutParams);
        }
    }

    @Override
    public void onClick(View pv) {
        // Dispatches by view id. Close gives the listener the first chance, then hides the
        // keyboard and finishes. A tap on the error page reloads only when a network type is
        // reported. Five or more title taps enable debug mode on debug-capable builds.
        int vId = pv.getId();
        if (vId == R.id.wb_backward) {
            onBackKeyClick(false);
        } else if (vId == R.id.wb_close_tv) {
            if (mCloseClickListener != null && mCloseClickListener.onCloseClick()) {
                DebugLog.v(TAG, "have deal with the close click");
            } else {
                if (mActivity != null) {
                    mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mActivity.finish();
                }
            }
        } else if (vId == R.id.empty_layout) {
            if (NetworkUtils2.getNetworkTypeName(pv.getContext()) != null && mWebView != null) {
                reload();
            }
        } else if (vId == R.id.wb_title) {
            mTitleClickCount++;
            if (mTitleClickCount >= 5 && QYWebViewUtils.isAvailableDebug(mActivity)) {
                mIsDebugModel = true;
            }
        }
    }

    /**
     * A static nested type holding only the bridge, so a share callback that outlives the page
     * does not reference this instance. Results go to the bridge for the page's JS.
     */
    private static class CommonWebViewShareResultListener implements ShareBean.IonShareResultListener {

        AbsCommonJsBridge commonJsBridge;

        public CommonWebViewShareResultListener(AbsCommonJsBridge bridge) {
            commonJsBridge = bridge;
        }

        @Override
        public void onShareResult(int resultStatusCode, String msg, String source) {
            if (commonJsBridge != null) {
                commonJsBridge.shareResult(resultStatusCode, msg, source);
            }
        }
    }

    public boolean isEmptyLayout() {
        return mIsEmptyLayout;
    }

    public void hideProgressBar() {
        mIsHideProgressBar = true;
    }

    public void showProgressBar() {
        mIsHideProgressBar = false;
    }

    public void setShowShareButton(boolean show) {
        this.mShowShareButton = show;
    }

    /**
     * 留给外部设置loadindView接口
     */
    public void showLoadingView() {
    }

    /**
     * 留给外部设置dismiss接口
     */
    public void dismissLoadingView() {
    }

    public void dismissMorePopUpWindow() {
        if (mMorePopWindow != null && mMorePopWindow.isShowing()) {
            mMorePopWindow.dismiss();
        }
    }

    /**
     * In debug mode, shows the raw percentage, for example "40%", in a text view looked up once.
     */
    public void setProgressDebugModel(int progress) {
        if (mIsDebugModel) {
            if (mProgressDebug == null) {
                mProgressDebug = (TextView) mContentView.findViewById(R.id.process_debug);
            }
            mProgressDebug.setVisibility(View.VISIBLE);//direct to show the debug progress
            mProgressDebug.setText(progress + "%");
        }
    }

    /**
     * In hidden mode the bar is hidden and all timing is skipped. Progress 0 starts a load: the 5
     * s timeout is reset and the bar is re-enabled. Values above 100 are clamped to 100.
     */
    public void setProgress(int newProgress) {
        if (mIsHideProgressBar) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            return;
        }
        if (newProgress == 0) {
            mProgressTimeoutHandler.removeMessages(ProgressTimeoutHandler.TIMEOUT);
            mProgressTimeoutHandler.sendEmptyMessageDelayed(ProgressTimeoutHandler.TIMEOUT, PROGRESS_TIMEOUT_VALUE);
            mShowProgressFlag = true;
        }

        if (newProgress > 100) {
            newProgress = 100;
        }

        if (mShowProgressFlag) {
            DebugLog.v(TAG, "progress", " = ", newProgress);
            mProgress.setProgress(newProgress);
            // At 100 the exit animation plays and its listener hides the bar. The timeout is
            // cancelled and later updates are ignored until the next 0. For example, with 0 then
            // 40 and no further events, the timeout calls setProgress(100).
            if (newProgress == 100) {
                mProgress.startAnimation(mProgressExit);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }
        }
        if (newProgress == 100) {
            mProgressTimeoutHandler.removeMessages(ProgressTimeoutHandler.TIMEOUT);
            mShowProgressFlag = false;
        }
    }

    public void showRightMenu() {
        mTitleBarRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Each state change happens once, and repeat calls return early. The text shows load failure
     * when an active network exists, or no network otherwise.
     */
    public void setEmptyLayout(boolean isNetWorkError) {
        if (isNetWorkError) {
            if (mIsEmptyLayout) {
                return;
            }
            mIsEmptyLayout = true;
            mEmptyPage.setVisibility(View.VISIBLE);
            if (null != NetworkUtils2.getActiveNetworkInfo(mActivity)) {
                mEmptyText.setText(R.string.phone_loading_data_fail);
            } else {
                mEmptyText.setText(R.string.phone_loading_data_not_network);
            }
        } else {
            if (!mIsEmptyLayout) {
                return;
            }
            mIsEmptyLayout = false;
            mEmptyPage.setVisibility(View.GONE);
        }
    }

    /**
     * Overwrites any value set earlier by judgeUrlCanInjectJS, and a later urlFilter can set it
     * back to true.
     */
    public void setAddJs(boolean isAdd) {
        mIsShouldAddJs = isAdd;
    }

    /**
     * Full screen hides the status and navigation bars while keeping the layout stable. IMMERSIVE,
     * on API 19 and later, keeps them hidden until the user swipes. Below API 16 full screen is
     * not applied, and false resets the bars to visible.
     */
    public void setFullScreen(boolean isFull) {
        if (isFull) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
            }
        } else {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }

}
