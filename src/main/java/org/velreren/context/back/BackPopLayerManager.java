/*
 * Shows a floating back layer over this app's activities that takes the user back to the
 * third-party app that launched it. Launch intents are parsed into the shared BackPopupInfo. App
 * configs are loaded on a worker job from a stored JSON array, a legacy file or a built-in array,
 * and updateBackPopInfo merges the matching config into that info. A main-thread Handler then
 * shows, refreshes or dismisses the window, while activity lifecycle callbacks drive parsing and,
 * for layers shown on every page, showing and hiding. The main process publishes the info through
 * a content provider URI that plugin processes observe, and drag position and closing reach other
 * processes by broadcast.
 */
package org.velreren.context.back;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.baselib.utils.display.ScreenUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.adapter.ContextProviderMgr;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.provider.QyContextProvider;

/**
 * Manages the floating back layer that lets the user return to the third party app which launched this app.
 * <p>
 * The layer can be shown on all pages (global) or only on the page that received the launch info.
 * Its position and closed state are shared between processes through broadcasts.
 * </p>
 */
public class BackPopLayerManager {
    private final static String TAG = "BackPopLayerManager";

    /**
     * Business tags returned by associateActivityWithBiz and compared with the caller's tag in
     * isSamePage when the layer is not shown on every page.
     */
    public final static String BIZ_HOTSPOT_TAG = "Hotspot";
    public final static String BIZ_PLAYER_TAG = "Player";
    public final static String BIZ_HOME_TAG = "Home";
    public final static String BIZ_WEBVIEW_TAG = "Webview";

    /**
     * Key in the big-string store whose value is the JSON array of app configs; the next key is
     * the shared preference holding the directory with logo, background and legacy config files.
     */
    public static final String THIRD_APP_JSON_KEY = "third_app_float_json";
    public static final String THIRD_APP_RES_DIR = "third_app_res_dir";

    /**
     * File name of the legacy config inside the resource directory; its "back_3rdapp" field holds
     * the config array as a string.
     */
    private final static String THIRD_APP_CONFIG_JSON = "third_app_config";

    /**
     * Persistent preference flag, so the slide-to-close guide is shown at most once per install.
     */
    private final static String SLIDE_GUIDE_SHOWED = "slide_guide_show";


    /**
     * Broadcast actions that carry drag position and closing to the receivers registered in every
     * process that called registerObserver.
     */
    private final static String ACTION_LAYER_POSITION_CHANGED = "action_layer_position_changed";
    private final static String ACTION_LAYER_CLOSED = "action_layer_closed";

    /**
     * Minimum leftward fling distance, in raw pixels, that closes the layer when slide-close is
     * enabled.
     */
    private final static int MAX_FLIP_DIS = 100;

    /**
     * Message codes for mHandler; show and info update run the same path, and both are skipped
     * once the anchor is cleared.
     */
    private final static int MSG_SHOW_BACK_LAYER = 1;
    private final static int MSG_DISMISS_BACK_LAYER = 2;
    private final static int MSG_POP_INFO_UPDATE = 3;

    private BackPopupWindow mBackPopupWindow;
    private View mAnchorView;
    private GestureDetector mGestureDetector;
    private IEventListener mEventListener;

    /**
     * Stays true until a config array has been read from the big-string store, so later activity
     * creations keep retrying the load.
     */
    private boolean mNeedLoadJson = true;
    /**
     * Set by prepare; tryReLoadJson only retries after prepare has been called at least once.
     */
    private boolean mPrepareRequest = false;
    /**
     * Set to true whenever a showing window is dismissed and reset to false each time a window is
     * shown.
     */
    private boolean isPopWindowsHasShowed = false;
    /**
     * Resource directory, already passed through fixResourceDir; logo and background file names
     * from the config are resolved against it.
     */
    private String mResDir;
    private String mPackageName;
    private String mSourceId;
    private BackPopupInfo mBackPopupInfo;
    /**
     * Written on a worker job and read on the main thread, hence the concurrent map; each config
     * may sit under both its source id and its package name.
     */
    private Map<String, BackToAppConfig> mAppConfigs;
    private PopLayerObserver mObserver;

    /**
     * 只要 action 存在，就允许展示
     */
    private boolean mAllowShow = false;

    /**
     * Class name and business tag of the activity that first received launch info with an action;
     * isSamePage compares against them.
     */
    private String mLaunchPage = "";
    private String mLaunchTag = "";

    /**
     * Single shared instance, created lazily in getInstance.
     */
    private static BackPopLayerManager sInstance;

    /**
     * Reacts to entering background and to close broadcasts by closing the layer, and to position
     * broadcasts by storing the offsets; a window already on screen is not moved until it is shown
     * again.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("org.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) {
                closeLayer();
            } else if (ACTION_LAYER_POSITION_CHANGED.equals(intent.getAction())) {
                int offsetX = intent.getIntExtra("offsetX", 0);
                // With no "offsetY" extra, the Y offset falls back to a fifth of the cached screen
                // height, e.g. 384 for a 1920 px screen.
                int offsetY = intent.getIntExtra("offsetY", ScreenUtils2.getCachedScreenHeight(context) / 5);
                mBackPopupInfo.mOffsetX = offsetX;
                mBackPopupInfo.setOffsetY(offsetY);
            } else if (ACTION_LAYER_CLOSED.equals(intent.getAction())) {
                closeLayer();
            }
        }
    };

    /**
     * Bound to the main looper so window work always runs on the UI thread, whichever thread sent
     * the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BACK_LAYER:
                    DebugLog.v(TAG, "receive MSG_SHOW_BACK_LAYER");
                    if (mAnchorView != null) {
                        showBackPopupWindowIfNeed();
                    }
                    break;
                case MSG_DISMISS_BACK_LAYER:
                    DebugLog.v(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    dismissBackPopupWindowIfNeed();
                    break;
                case MSG_POP_INFO_UPDATE:
                    DebugLog.v(TAG, "receive MSG_POP_INFO_UPDATE");
                    if (mAnchorView != null) {
                        showBackPopupWindowIfNeed();
                    }
                    break;
            }
        }
    };

    /**
     * Lazily creates the singleton on the first call.
     */
    public static BackPopLayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackPopLayerManager();
        }
        return sInstance;
    }

    /**
     * Starts with an empty info, an empty config map and the lifecycle observer that
     * registerObserver hands to the provider manager.
     */
    private BackPopLayerManager() {
        mBackPopupInfo = new BackPopupInfo();
        mAppConfigs = new ConcurrentHashMap<>();
        mObserver = new PopLayerObserver();
        mBackPopupInfo.mOffsetX = 0;
    }

    /**
     * Matches first by exact class name; failing that, and only if a launch page was recorded, by
     * business tag. Example: launch in a.b.VideoPlayerActivity records tag "Player", so another
     * activity calling with tag "Player" also matches, and an empty tag matches when the launch
     * page had no tag.
     */
    private boolean isSamePage(String launchPage, String launchTag) {
        if (TextUtils.equals(launchPage, mLaunchPage)) {
            return true;
        }

        if (!TextUtils.isEmpty(mLaunchPage)) {
            return TextUtils.equals(launchTag, mLaunchTag);
        }

        return false;
    }

    /**
     * Checks are ordered, so the first suffix rule wins. Example: "x.FooPlayerActivity" gives
     * "Player", "x.MyWebViewActivity" gives "Webview" through the lowercase "webview" check, and
     * an unknown name gives "".
     */
    private String associateActivityWithBiz(String launchActivity) {
        if (TextUtils.isEmpty(launchActivity)) {
            return "";
        }
        //播放器类
        if (launchActivity.endsWith("PlayerActivity")) {
            return BackPopLayerManager.BIZ_PLAYER_TAG;
        }
        //主页
        if (launchActivity.endsWith("MainActivity")) {
            return BackPopLayerManager.BIZ_HOME_TAG;
        }
        //webview 或广告页面
        if (launchActivity.toLowerCase().contains("webview") || launchActivity.endsWith("ADActivity")) {
            return BackPopLayerManager.BIZ_WEBVIEW_TAG;
        }

        return "";
    }

    /**
     * Registers the Activity callbacks and the broadcast receiver.
     * @param application Application context
     */
    public void registerObserver(Application application) {
        // Lifecycle callbacks are registered in every process, but the content observer only in
        // the plugin process, which receives info from the main process.
        ContextProviderMgr.registerActivityCallbacks(application, mObserver);
        if (QyContext.isPluginProcess(application)) {
            registerBackObserver(application);
        }

        // The receiver takes both the app-wide background action and the two layer actions sent by
        // this class.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.velreren.video.action.ENTER_BACKGROUND");
        intentFilter.addAction(ACTION_LAYER_POSITION_CHANGED);
        intentFilter.addAction(ACTION_LAYER_CLOSED);
        application.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Loads the app configs, or updates the popup info if they are already loaded.
     * @param context Context
     */
    public void prepare(Context context) {
        // Marks that preparation was requested, so tryReLoadJson may retry later, and re-reads the
        // resource directory on each call.
        mPrepareRequest = true;

        mResDir = fixResourceDir(SharedPreferencesFactory.get(context, THIRD_APP_RES_DIR, ""));
        DebugLog.v(TAG, "prepare data, res dir=", mResDir);

        // While configs still need loading, they are parsed on a background job with the legacy
        // fallback; otherwise the info is merged at once on the caller's thread.
        if (mNeedLoadJson) {
            ContextProviderMgr.postJob(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        } else {
            updateBackPopInfo();
        }
    }

    /**
     * Check if it is the right page, if it is then show it.
     * @param activity Activity
     * @param tag bizTag
     */
    public void showBackPopLayer(Activity activity, String tag) {
        // Without an action in the launch info the layer never shows, whatever page asks.
        if (!mAllowShow) {
            DebugLog.v(TAG, "mAllowShow is false, disable it");
            return;
        }

        // The decor view serves as anchor, so the window is bound to that activity's window root.
        View anchorView = activity.getWindow().getDecorView();
        if (mBackPopupInfo.mDisplayAll) {
            // 展示全部页面
            showBackPopLayer(anchorView);
        } else {
            // 只展示相同的launch页面
            if (isSamePage(activity.getClass().getName(), tag)) {
                showBackPopLayer(anchorView);
            } else {
                DebugLog.v(TAG, "launchPage is not same, do not show");
            }
        }
    }

    /**
     * Show it wherever you want.
     * @param anchor Anchor view
     */
    public void showBackPopLayer(View anchor) {
        // Only records the anchor and queues the show; the actual work happens on the main thread
        // in showBackPopupWindowIfNeed.
        mAnchorView = anchor;
        mHandler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    public void dismissBackPopLayer() {
        dismissBackPopLayer(false);
    }

    public void dismissBackPopLayerGlobal() {
        dismissBackPopLayer(true);
    }

    /**
     * A layer shown on every page can only be dismissed through the global variant, which
     * onActivityPaused uses; clearing the anchor makes any queued show or update message do
     * nothing.
     */
    public void dismissBackPopLayer(boolean showGlobally) {
        // 全局展示时，只有 global 调用才能关闭
        boolean canDismiss = showGlobally || !mBackPopupInfo.mDisplayAll;
        if (canDismiss) {
            mAnchorView = null;
            mHandler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        } else {
            DebugLog.v(TAG, "cannot dismiss due to global show");
        }
    }

    /**
     * Parses the launch URI: content, deeplink (falling back to action), package and sid. Example:
     * "?deeplink=d&content=c&package=p" stores d and c, then setPackageName uses p as source id
     * too, since none was set, and calls prepare; the empty sid returns early.
     */
    public void storeBackPopInfo(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String content = uri.getQueryParameter("content");
        String deepLinks = uri.getQueryParameter("deeplink");
        if (TextUtils.isEmpty(deepLinks)) {
            deepLinks = uri.getQueryParameter("action");
        }
        String packageName = uri.getQueryParameter("package");
        String sourceId = uri.getQueryParameter("sid");


        if (!StringUtils.isEmpty(deepLinks) && !StringUtils.isEmpty(content)) {
            setBaseInfo(deepLinks, content);
        }

        if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
            setPackageName(activity, packageName);
            setSourceId(activity, sourceId);
            setAction(deepLinks);
        }

        // Recomputed each time an intent with data arrives, so a later launch without an action
        // disables showing.
        mAllowShow = mBackPopupInfo.hasAction();

        if (mAllowShow) {
            //第一次获得信息的页面
            mLaunchPage = activity.getClass().getName();
            mLaunchTag = associateActivityWithBiz(mLaunchPage);

            notifyBackPopInfoChanged(activity);
        }
    }

    /**
     * 当被唤醒之后，将跳转的三方应用的信息保存
     * @param context Context
     * @param pkgName Package name
     */
    public void setPackageName(Context context, String pkgName) {
        // An empty package name leaves all state untouched; otherwise both branches end in
        // prepare, the first through setSourceId with the package name standing in as source id.
        if (TextUtils.isEmpty(pkgName)) {
            DebugLog.v(TAG, "packageName is empty then return");
            return;
        }
        mPackageName = pkgName;
        mBackPopupInfo.setPackage(mPackageName);
        if (TextUtils.isEmpty(mSourceId)) {
            setSourceId(context, mPackageName);
        } else {
            prepare(context);
        }
    }

    /**
     * Stores the source id in this class and in the info, then prepares, which loads configs or
     * merges the matching one.
     */
    public void setSourceId(Context context, String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.v(TAG, "sourceId is empty then return");
            return;
        }
        mSourceId = sourceId;
        mBackPopupInfo.setSourceId(sourceId);

        prepare(context);
    }

    /**
     * Sets action and content together; storeBackPopInfo and obtainBackPopInfo only call this when
     * both are non-empty.
     */
    public void setBaseInfo(String action, String content) {
        mBackPopupInfo.setAction(action);
        mBackPopupInfo.setContent(content);
    }

    public void setAction(String action) {
        mBackPopupInfo.setAction(action);
    }

    public void setEventListener(IEventListener l) {
        mEventListener = l;
    }

    public boolean isPopWindowsHasShowed() {
        return isPopWindowsHasShowed;
    }

    public BackPopupInfo getBackPopupInfo() {
        return mBackPopupInfo;
    }

    /**
     * Dismisses before release, so the event listener still receives onDismiss before release
     * drops it.
     */
    private void closeLayer() {
        dismissBackPopupWindowIfNeed();
        release();
    }

    /**
     * The close broadcast also reaches this process's own receiver, whose second closeLayer finds
     * no window and only resets state again.
     */
    private void closeLayerAndNotify(Context context) {
        closeLayer();
        context.sendBroadcast(new Intent(ACTION_LAYER_CLOSED));
    }

    /**
     * Falls back to the built-in array whenever the directory or file is missing, the file is
     * empty, the JSON fails to parse or "back_3rdapp" is empty.
     */
    private String getLegacyConfig() {
        DebugLog.v(TAG, "json from fusion switch is empty, load from old local data");

        File localFile = new File(mResDir);
        // localFile not exist or not a directory
        if (!localFile.exists() || !localFile.isDirectory()) {
            DebugLog.v(TAG, "res dir not exist or not a directory, ", localFile);
            return LOCAL_JSON_CONFIG;
        }

        File jsonFile = new File(localFile, THIRD_APP_CONFIG_JSON);
        // jsonFile not exist or not a file
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            DebugLog.v(TAG, "json file not exist or not a file");
            return LOCAL_JSON_CONFIG;
        }

        String configStr = FileUtils.fileToString(jsonFile.getAbsolutePath());
        // jsonFile content is empty
        if (TextUtils.isEmpty(configStr)) {
            DebugLog.v(TAG, "json config is empty, just return");
            return LOCAL_JSON_CONFIG;
        }

        //make legacy json format to latest
        try {
            JSONObject object = new JSONObject(configStr);
            String json = object.optString("back_3rdapp");
            if (!TextUtils.isEmpty(json)) {
                return json;
            }
        } catch (JSONException e) {
            //just return local data
        }

        return LOCAL_JSON_CONFIG;
    }

    /**
     * Synchronized so jobs queued by prepare and tryReLoadJson run one at a time; a later job
     * returns at once if an earlier one already read the store.
     */
    private synchronized void loadJsonConfig(Context context, boolean fallback) throws JSONException {
        if (!mNeedLoadJson) {
            DebugLog.v(TAG, "No need to loadJsonConfig");
            return;
        }
        boolean isFusionDegrade = false;

        //need compatible with old version, use local config if fusion switch is empty
        String configJson = SPBigStringFileFactory.getInstance(context).getKeySync(THIRD_APP_JSON_KEY, "");
        isFusionDegrade = TextUtils.isEmpty(configJson);
        if (isFusionDegrade) {
            // With fallback off, an empty store leaves configJson empty and the method returns
            // below, keeping the configs already loaded.
            if (fallback) {
                DebugLog.v(TAG, "json from fusion switch is empty, use local json config");
                configJson = getLegacyConfig();
            }
        }

        if (TextUtils.isEmpty(configJson)) {
            DebugLog.v(TAG, "json str is empty......");
            return;
        }

        // A malformed array throws here, before the map is cleared, so the old configs survive and
        // the exception goes to the job's catch.
        JSONArray array = new JSONArray(configJson);
        DebugLog.v(TAG, "parse json data start......");
        mAppConfigs.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                BackToAppConfig config = new BackToAppConfig();
                config.sourceId = object.optString("sid", "");
                config.fsid = object.optString("f_sid", "");
                config.packageName = object.optString("package", "");
                config.background = object.optString("background", "");
                config.logo = object.optString("logo", "");
                config.content = object.optString("content", "");
                // Only the exact string "1" turns a flag on; a missing "show_slideclose" counts as
                // on, missing "display_page" and "show_close" as off.
                config.showSlideClose = object.optString("show_slideclose", "1").equals("1");
                config.displayAllPage = object.optString("display_page", "0").equals("1");
                config.showCloseBtn = object.optString("show_close", "0").equals("1");
                // An entry without sid is keyed by its package name; when several entries share a
                // key, the later entry replaces the earlier one.
                if (TextUtils.isEmpty(config.sourceId)) {
                    config.sourceId = config.packageName;
                }
                if (!TextUtils.isEmpty(config.sourceId)) {
                    mAppConfigs.put(config.sourceId, config);
                }
                if (!TextUtils.isEmpty(config.packageName)) {
                    mAppConfigs.put(config.packageName, config);
                }
            }
        }
        // Left true when the data came from the legacy file or built-in array, so a later
        // tryReLoadJson retries the store.
        mNeedLoadJson = isFusionDegrade;
        DebugLog.v(TAG, "parse json data end......isLocal: " + isFusionDegrade);
        // Posted to the main thread because this loader runs on a background job and the merge
        // ends in window work.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateBackPopInfo();
            }
        });
    }

    /**
     * 展示当前的小窗口
     */
    private void showBackPopupWindowIfNeed() {
        // An existing window is reused only if it is showing under the same root as the current
        // anchor; otherwise it is dismissed, which drops it so a new one is created for this root.
        boolean isWindowShowing = false;
        if (mBackPopupWindow != null && mBackPopupWindow.isShowing()) {
            View rootView = mBackPopupWindow.getParent();
            if (mAnchorView.getRootView() == rootView) {
                isWindowShowing = true;
            }
        }

        if (isWindowShowing) {
            DebugLog.v(TAG, "popupwindow is already display in window, just update");
        } else {
            dismissBackPopupWindowIfNeed();
        }


        if (mBackPopupInfo.shouldShow()) {
            if (mAnchorView != null) {
                // Also refreshes text, logo, background and listeners on a reused window, which is
                // how MSG_POP_INFO_UPDATE updates a visible layer.
                createBackPopupWindowIfNeed(mAnchorView.getRootView());
                // Posted to the anchor so it runs after the view's pending work, and only shows
                // when the window is not already showing, so a reused window stays where it is.
                mAnchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackPopupWindow != null && !mBackPopupWindow.isShowing()) {
                            DebugLog.v(TAG, "show popupwindow");
                            mBackPopupWindow.show(mBackPopupInfo.mOffsetX, mBackPopupInfo.getOffsetY());

                            showSlideGuideIfNeed();
                            isPopWindowsHasShowed = false;
                            if (mEventListener != null) {
                                mEventListener.onShow();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Posted once more so it runs after the show; the guide appears only while the window is
     * showing, the preference is unset and slide-close is enabled.
     */
    private void showSlideGuideIfNeed() {
        if (mAnchorView != null) {
            mAnchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mBackPopupWindow != null && mBackPopupWindow.isShowing()) {
                        boolean guide_show = SharedPreferencesFactory.get(mBackPopupWindow.getContext(), SLIDE_GUIDE_SHOWED, false);
                        if (!guide_show) {
                            // 增加滑动关闭的提示
                            if (mBackPopupInfo.mShowSlideClose) {
                                mBackPopupWindow.showSlideGuide();
                                // The flag is stored only when the guide was actually shown, so a
                                // layer without slide-close does not use up the one-time guide.
                                SharedPreferencesFactory.set(mBackPopupWindow.getContext(), SLIDE_GUIDE_SHOWED, true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the content, listeners and gesture detector on each call, binding them to the
     * current window instance.
     */
    private void createBackPopupWindowIfNeed(View root) {
        if (mBackPopupWindow == null) {
            mBackPopupWindow = new BackPopupWindow(root);
        }

        // Captured so the close broadcasts use the context of the window these listeners belong
        // to.
        final Context mContext = mBackPopupWindow.getContext();
        mBackPopupWindow.setContentText(mBackPopupInfo.mContent);
        if (!TextUtils.isEmpty(mBackPopupInfo.mLogoUrl)) {
            mBackPopupWindow.setContentLogo(mBackPopupInfo.mLogoUrl);
        } else {
            mBackPopupWindow.setContentLogo(mBackPopupInfo.mLogoDrawable);
        }
        mBackPopupWindow.setBackground(mBackPopupInfo.mBackgroundDrawable);
        mBackPopupWindow.setCloseBtnVisibility(mBackPopupInfo.mShowClose);

        // 关闭按钮点击
        mBackPopupWindow.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onCloseClick(v);
                }
                // 关闭展示并通知其他进程
                closeLayerAndNotify(mContext);
            }
        });
        // 回跳点击
        mBackPopupWindow.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackPopupInfo.goBackThirdParty(v.getContext());
                if (mEventListener != null) {
                    mEventListener.onBackClick(v);
                }
                // 点击回到三方之后，关闭展示并通知其他进程
                closeLayerAndNotify(mContext);
            }
        });

        // 手势处理
        mGestureDetector = new GestureDetector(root.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Raw coordinates make the distance independent of the window's own movement
                // during the drag.
                float offsetX = e2.getRawX() - e1.getRawX();
                float offsetY = e2.getRawY() - e1.getRawY();
                DebugLog.v(TAG, "onFling offsetX=" + offsetX + ", offsetY=" + offsetY);
                // Horizontal must dominate and move left by at least MAX_FLIP_DIS. Example:
                // dx=-150, dy=40 closes the layer; dx=-80 or dx=-150 with dy=200 does not.
                if (Math.abs(offsetX) > Math.abs(offsetY) && offsetX <= -MAX_FLIP_DIS) {
                    if (mBackPopupInfo.mShowSlideClose) {
                        // 滑动关闭的时候，关闭展示并通知其他进程
                        closeLayerAndNotify(mContext);
                        return true;
                    }
                }

                return false;
            }
        });

        // 拖动控制
        mBackPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            // State of one drag: a copy of the down event, kept with obtain because the system
            // reuses the original, and the latest offsets from it.
            MotionEvent mDownEvent;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    mDownEvent = MotionEvent.obtain(event);
                    DebugLog.v(TAG, "ACTION_DOWN orgX: " + event.getRawX() + ", orgY: " + event.getRawY());
                }
                // The gesture detector sees every event first; a fling it consumes ends handling
                // before any drag update.
                if (mGestureDetector.onTouchEvent(event)) {
                    DebugLog.v(TAG, "event handle by GestureDetector");
                    return true;
                }
                switch (actionMasked) {
                    case MotionEvent.ACTION_MOVE:
                        // Offsets are measured from the down point. Example: stored X 0 and a 30
                        // px move left gives newX -30, while any move right is clamped to 0;
                        // moving down 50 px lowers the Y offset by 50.
                        offsetX = event.getRawX() - mDownEvent.getRawX();
                        offsetY = event.getRawY() - mDownEvent.getRawY();
                        DebugLog.v(TAG, "ACTION_MOVE offsetX: " + offsetX + ", offsetY: " + offsetY);
                        // x 不超过 0
                        int newX = Math.min(mBackPopupInfo.mOffsetX + (int) offsetX, 0);
                        int newY = mBackPopupInfo.getOffsetY() - (int) offsetY;
                        DebugLog.v(TAG, "ACTION_MOVE update popupwindow location newX: " + newX + ", newY: " + newY);
                        mBackPopupWindow.update(newX, newY);
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getRawX() - mDownEvent.getRawX();
                        offsetY = event.getRawY() - mDownEvent.getRawY();
                        DebugLog.v(TAG, "ACTION_UP offsetX: " + offsetX + ", offsetY: " + offsetY);
                        // x 不超过 0
                        newX = Math.min(mBackPopupInfo.mOffsetX + (int) offsetX, 0);
                        newY = mBackPopupInfo.getOffsetY() - (int) offsetY;
                        DebugLog.v(TAG, "ACTION_UP update popupwindow location newX: " + newX + ", newY: " + newY);
                        mBackPopupWindow.update(newX, newY);
                        // Stored X is reset to 0 and the new Y kept, so the layer settles at the
                        // edge and later shows use the dragged height.
                        mBackPopupInfo.mOffsetX = 0;
                        mBackPopupInfo.setOffsetY(newY);
                        // Moves under 10 px on both axes count as a tap and return false, leaving
                        // the window's click listeners to handle it; larger moves animate back and
                        // consume the event.
                        if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
                            // click event; do nothing;
                        } else {
                            tapReleaseAnimation(newX, newY);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Slides the window horizontally from startX back to 0 at 2 ms per pixel, e.g. -120 takes 240
     * ms; the Y offset stays fixed.
     */
    private void tapReleaseAnimation(int startX, final int offsetY) {
        ValueAnimator animator = ValueAnimator.ofInt(startX, 0);
        animator.setDuration(Math.abs(startX) * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (Integer) animation.getAnimatedValue();
                if (mBackPopupWindow != null) {
                    mBackPopupWindow.update(x, offsetY);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide, the final position is stored and broadcast so other processes
                // show the layer at the same height.
                mBackPopupInfo.mOffsetX = 0;
                mBackPopupInfo.setOffsetY(offsetY);
                if (mBackPopupWindow != null) {
                    notifyLayerPositionChanged(mBackPopupWindow.getContext());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Does nothing unless a window is showing; the reference is dropped even when dismiss throws,
     * so the next show builds a fresh window.
     */
    private void dismissBackPopupWindowIfNeed() {
        if (mBackPopupWindow != null && mBackPopupWindow.isShowing()) {
            DebugLog.v(TAG, "dismiss popupWindow");
            try {
                mBackPopupWindow.dismiss();
            } catch (IllegalArgumentException e) {
                // view may no longer be attached to the window manager
            }
            isPopWindowsHasShowed = true;
            mBackPopupWindow = null;
            if (mEventListener != null) {
                mEventListener.onDismiss();
            }
        }
    }

    /**
     * Clears the ids, which makes updateBackPopInfo return early until new launch info arrives,
     * and drops the listener, so callers must set it again after a close.
     */
    private void release() {
        mAnchorView = null;
        mBackPopupInfo.close();
        mBackPopupInfo.mOffsetX = 0;
        mBackPopupInfo.setOffsetY(-9999);
        mSourceId = "";
        mPackageName = "";
        mEventListener = null;
    }

    /**
     * Sends the stored offsets; receivers in this and other processes copy them into their info.
     */
    private void notifyLayerPositionChanged(Context context) {
        Intent intent = new Intent(ACTION_LAYER_POSITION_CHANGED);
        intent.putExtra("offsetX", mBackPopupInfo.mOffsetX);
        intent.putExtra("offsetY", mBackPopupInfo.getOffsetY());
        context.sendBroadcast(intent);
    }

    /**
     * Only the main process notifies the provider URI; plugin processes observe it and call
     * obtainBackPopInfo.
     */
    private void notifyBackPopInfoChanged(Context context) {
        if (QyContext.isMainProcess(context)) {
            context.getContentResolver()
                    .notifyChange(QyContextProvider.buildUri(context, "backpop_info"), null);
        }
    }

    /**
     * 从主进程重新获取 back popup info
     * @param context Context
     */
    private void obtainBackPopInfo(Context context) {
        // Pulls the main process's info from the provider and replays the steps of
        // storeBackPopInfo with the base-line context, then copies flags and position.
        BackPopupInfo info = (BackPopupInfo) QyContextProvider.obtain(context, "backpop_info");
        if (info == null) {
            return;
        }

        DebugLog.v(TAG, "update backpop info from main process");

        Context baseLineContext = ContextProviderMgr.getBaseLineContext(context);

        String action = info.mAction;
        String content = info.mContent;
        String packageName = info.mPackageName;
        String sourceId = info.mSourceId;

        if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) {
            setBaseInfo(action, content);
        }

        if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
            setPackageName(baseLineContext, packageName);
            setSourceId(baseLineContext, sourceId);
            setAction(action);
        }

        // Copied after the setters, so they overwrite values prepare merged synchronously; a
        // config load that finishes later can replace them through updateBackPopInfo.
        mBackPopupInfo.mShowClose = info.mShowClose;
        mBackPopupInfo.mShowSlideClose = info.mShowSlideClose;
        mBackPopupInfo.mDisplayAll = info.mDisplayAll;
        mBackPopupInfo.mOffsetX = info.mOffsetX;
        mBackPopupInfo.setOffsetY(info.getOffsetY());

        mAllowShow = mBackPopupInfo.hasAction();
    }

    /**
     * Retries only after prepare was requested and while the store has not yet supplied data;
     * fallback is off so an empty store keeps the configs already loaded.
     */
    private void tryReLoadJson(Context context) {
        if (mPrepareRequest && mNeedLoadJson) {
            DebugLog.v(TAG, "try reload data from fusion switch: ");
            ContextProviderMgr.postJob(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        }
    }

    /**
     * Looks up the config by source id, then by package name, and merges package, fsid, content,
     * images and flags into the info. With no source id nothing happens; with no matching config
     * only the refresh message is sent.
     */
    private void updateBackPopInfo() {
        if (TextUtils.isEmpty(mSourceId)) {
            DebugLog.v(TAG, "mSourceId is emtpy, no need to update backPopInfo");
            return;
        }

        BackToAppConfig appConfig = mAppConfigs.get(mSourceId);
        if (appConfig == null && !TextUtils.isEmpty(mPackageName)) {
            appConfig = mAppConfigs.get(mPackageName);
        }
        if (appConfig != null) {
            if (!TextUtils.isEmpty(appConfig.packageName)) {
                mBackPopupInfo.setPackage(appConfig.packageName);
            }
            mBackPopupInfo.setFsid(appConfig.fsid);
            mBackPopupInfo.setContent(appConfig.content);

            // A logo starting with "http" is kept as a URL; anything else is a file name under the
            // resource directory, and an empty name resolves to the directory itself, which fails
            // isFile and is skipped.
            if (!TextUtils.isEmpty(appConfig.logo) && appConfig.logo.startsWith("http")) {
                mBackPopupInfo.setLogo(appConfig.logo);
            } else {
                File logoFile = new File(mResDir, appConfig.logo);
                if (logoFile.exists() && logoFile.isFile()) {
                    Bitmap logoBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (logoBitmap != null) {
                        mBackPopupInfo.setLogo(new BitmapDrawable(logoBitmap));
                    }
                }
            }

            // The background is only loaded from a local file; a missing file or an undecodable
            // image keeps the previous background.
            File bgFile = new File(mResDir, appConfig.background);
            if (bgFile.exists() && bgFile.isFile()) {
                Bitmap bgBitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                if (bgBitmap != null) {
                    mBackPopupInfo.setBackground(new BitmapDrawable(bgBitmap));
                }
            }

            mBackPopupInfo.mShowClose = appConfig.showCloseBtn;
            mBackPopupInfo.mShowSlideClose = appConfig.showSlideClose;
            mBackPopupInfo.mDisplayAll = appConfig.displayAllPage;
        }

        DebugLog.v(TAG, "updateBackPopInfo end, ", mBackPopupInfo.toString());
        // refresh the layer with the updated info
        mHandler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    /**
     * Prefers a "thirdapp" subdirectory when one exists under the stored directory; an empty
     * setting gives "".
     */
    private String fixResourceDir(String resDir) {
        if (TextUtils.isEmpty(resDir)) {
            return "";
        }

        // resDir is old version
        File thridappDir = new File(resDir, "thirdapp");
        if (thridappDir.exists() && thridappDir.isDirectory()) {
            return thridappDir.getAbsolutePath();
        }

        return resDir;
    }

    /**
     * Config of a third party app to go back to, keyed by sourceId and packageName.
     */
    private class BackToAppConfig {
        String packageName;
        String sourceId;
        String fsid;

        String background;
        String logo;
        String content;
        /**
         * Defaults mirror the parsing defaults in loadJsonConfig, which sets every field
         * explicitly.
         */
        boolean showCloseBtn = false;
        boolean showSlideClose = true;
        boolean displayAllPage = false;
    }

    private class PopLayerObserver implements Application.ActivityLifecycleCallbacks {
        /**
         * Ensures a plugin process pulls info from the main process only on its first activity
         * creation; later changes arrive through the content observer.
         */
        private boolean queryPopupInfo = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each created activity's intent is parsed, then the config load is retried in case
            // the store has been filled since.
            DebugLog.v(TAG, "onActivityCreated");
            storeBackPopInfo(activity, activity.getIntent());
            tryReLoadJson(activity);

            if (!queryPopupInfo && QyContext.isPluginProcess(activity)) {
                // when plugin start, fetch data from main process
                obtainBackPopInfo(activity);
                queryPopupInfo = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and pause only act for layers shown on every page; per-page layers are shown
            // and dismissed by callers through showBackPopLayer and dismissBackPopLayer.
            DebugLog.v(TAG, "onActivityResumed");
            if (shouldDisplay()) {
                showBackPopLayer(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.v(TAG, "onActivityPaused");
            if (shouldDisplay()) {
                dismissBackPopLayerGlobal();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        private boolean shouldDisplay() {
            return mBackPopupInfo.mDisplayAll;
        }
    }


    /**
     * Observes the exact info URI, not its descendants, on the main looper; a SecurityException
     * from reading the provider goes to the error handler.
     */
    private void registerBackObserver(final Context context) {
        DebugLog.v(TAG, "register content observer for plugin process");
        final Uri backUri = QyContextProvider.buildUri(context, "backpop_info");
        Handler handler = new Handler(Looper.getMainLooper());
        ContentObserver backPopObserver = new ContentObserver(handler) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                try {
                    if (uri.equals(backUri)) {
                        obtainBackPopInfo(context);
                    }
                } catch (SecurityException e) {
                    ErrorHandler.handleError(e);
                }
            }
        };
        context.getContentResolver().registerContentObserver(backUri, false, backPopObserver);
    }

    /**
     * Callbacks for show, dismiss, close click and back click; the click callbacks run before the
     * layer closes.
     */
    public interface IEventListener {
        void onShow();
        void onDismiss();
        void onCloseClick(View v);
        void onBackClick(View v);
    }

    /**
     * Built-in config array used when the store and the legacy file yield nothing; it has the keys
     * loadJsonConfig reads plus "bundle_id" and "logo_webp", which the loader ignores.
     */
    private final static String LOCAL_JSON_CONFIG = "[{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic0.cdn.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"返回vivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic2.cdn.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic2.cdn.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"好看视频\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic3.cdn.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic3.cdn.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";
}
