/*
 * Hosts a React Native application inside a view and passes Android lifecycle changes to JS.
 * setReactArgumentsInternal stores the host parcel, opens startup traces, registers for events
 * under this view's uniqueID, creates the host through QYReactEnv and passes the component
 * arguments on. startReactApplication then runs the app at once or, when a base bundle is still
 * loading, waits for host status 4 in onStatusChange. The first child added to the root ends
 * startup timing and sends SHOWN. Lifecycle callbacks, configuration changes and incoming events
 * become emits through sendEvent, while loading and failure overlays are added and removed as
 * children.
 */
package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.base.ReactHostProvider;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.activity.ReactBaseActivity;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.event.ReactEvent;
import com.velreren.qyreact.event.ReactEventListener;
import com.velreren.qyreact.event.ReactEventRegister;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.KaleidoscopeUtil;
import com.velreren.qyreact.utils.QYReactChecker;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.qyreact.utils.QYReactPerfMonitor;
import com.velreren.video.QYApmAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class QYReactView extends XReactView implements ReactEventListener,EventAwareListener, QYReactHost.HostStatusListener {

    private static final String ID = "uniqueID";
    private static final String LIFECYCLE = "lifecycle";
    private static final String LIFECYCLE_STATE = "state";
    private static final String ACTIVITY_LIFECYCLE = "activityLifecycle";
    private static final String IS_SCREEN_ON = "isScreenOn";
    /**
     * State codes sent under the "state" key of lifecycle events; ONRESUME is sent only by
     * onStateResume and DESTROYED only by destroy.
     */
    public static final int SHOWN = 1;
    public static final int HIDDEN = 2;
    public static final int DESTROYED = 3;
    public static final int ONRESUME = 4;

    private static final String ON_RESUME = "onResume";
    private static final String ON_PAUSE = "onPause";

    //view是否可见
    private boolean mUserVisible = true;
    private View mLoadingView;
    private View mLoadFailView;
    /**
     * Built in both constructors from the context cast to Activity, so a non-Activity context
     * fails with ClassCastException; destroy sets it to null.
     */
    private ReactViewPresenter mPresenter;
    /**
     * Its bizId keys the host lookup in getReactNativeHost; until it is set, that lookup returns
     * null and sendEvent emits nothing.
     */
    private HostParamsParcel mReactHostParcel;
    /**
     * Created in setReactArgumentsInternal unless one was injected through setReactEventRegister;
     * it delivers events for this view's uniqueID to handleReactEvent.
     */
    private ReactEventRegister mReactEventRegister;

    //用于统计RN启动时间
    private long mStartTime;
    /**
     * Startup kind sent with the sampled report: cache, preload or nocache, each optionally with a
     * _new suffix.
     */
    private String mType;
    /**
     * Trace names opened in trackStartupBegin and closed in trackStartupEnd.
     */
    private String mTrackTag, mTrackTagBiz;

    /**
     * Kept in step with onPause and onResume so that setReactArgumentsInternal resumes the view
     * only when it is not paused.
     */
    private boolean mIsPaused = false;

    public QYReactView(@NonNull Context context) {
        super(context);
        QYReactPackageManager.checkInit();
        mPresenter = new ReactViewPresenter((Activity)getContext());
    }

    public QYReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        QYReactPackageManager.checkInit();
        mPresenter = new ReactViewPresenter((Activity)getContext());
    }

    /**
     * Empty hook for subclasses, run right after setReactArgumentsInternal has created the host.
     */
    protected void onReactNativeHostCreated(QYReactHost reactNativeHost) {
    }

    /**
     * Installs a one-shot listener on the root, then starts the JS app at once unless the host
     * needs a base bundle whose load status is not yet 4. In that case this view listens for host
     * status, asks the host to create its context, and onStatusChange starts the app later. With a
     * null host it returns after installing the listener, so nothing starts.
     */
    @Override
    protected void startReactApplication(final ReactRootView rootView, final ReactInstanceManager reactInstanceManager, final String componentName,
                                         final Bundle launchOptions, final boolean needTrace) {
        rootView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The first child added to the root marks the first render; the listener then
                // removes itself so that later children repeat neither the SHOWN event nor the
                // timing.
                if(mUserVisible)
                    sendLifeCycleEvent(SHOWN);
                if(needTrace)
                    trackStartupEnd();
                rootView.setOnHierarchyChangeListener(null);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        QYReactHost reactNativeHost = getReactNativeHost();
        if(reactNativeHost == null) {
            return;
        }

        if(reactNativeHost.isRequireBaseBundle()) {
            if(reactNativeHost.getLoadStatus() == 4) {
                rootView.startReactApplication(reactInstanceManager, componentName, launchOptions);
            } else {
                reactNativeHost.addHostStatusListener(this);
                reactNativeHost.createReactContext();
            }
        } else {
            rootView.startReactApplication(reactInstanceManager, componentName, launchOptions);
        }
    }

    @Override
    public void onStatusChange(int status) {
        // Every status is first forwarded to the hosting context if it is a listener too.
        QYReactLog.d("onHostStatusChange:", status);
        if(getContext() instanceof QYReactHost.HostStatusListener) {
            ((QYReactHost.HostStatusListener)getContext()).onStatusChange(status);
        }

        // At status 4 the app starts with the component name and launch options held by the base
        // class, provided the root view and instance manager both exist.
        if(status == 4) {
            if(getReactRootView() != null && getReactInstanceManager() != null) {
                getReactRootView().startReactApplication(getReactInstanceManager(), mMainComponentName, mLaunchOptions);
            }
        }
    }

    /**
     * 统计RN启动时间
     *
     * @param bizName
     */
    private void trackStartupBegin(String bizName) {
        mType = null;
        QYReactHost host = getReactNativeHost();
        if (host != null) {
            ReactInstanceManager reactInstanceManager = host.getReactInstanceManager();
            // The checks run in order: an instance manager that has already begun its initial
            // context counts as cache, else a ready shared host counts as preload, else nocache.
            if (reactInstanceManager != null && reactInstanceManager.hasStartedCreatingInitialContext()) {
                mType = "cache";
                if (host.isHBCBaseBundle()) {
                    mType = "cache_new";
                }
                mTrackTag = "rn#RN-Core-Cache#Startup";
                mTrackTagBiz = "rn#RN-Core-Cache_" + bizName + "#Startup";
            }
        }

        // mType is cleared at the start of each call, so only a cache type chosen above skips
        // this choice.
        if (mType == null || "".equals(mType)) {
            if (ReactHostProvider.isHostReady()) {
                mType = "preload";
                if (ReactHostProvider.isNewBaseBundle()) {
                    mType = "preload_new";
                }
                mTrackTag = "rn#RN-Core-Preload#Startup";
                mTrackTagBiz = "rn#RN-Core-Preload_" + bizName + "#Startup";
            } else {
                mType = "nocache";
                if (QYReactChecker.isNewBaseBundle()) {
                    mType = "nocache_new";
                }
                mTrackTag = "rn#RN-Core-NoCache#Startup";
                mTrackTagBiz = "rn#RN-Core-NoCache_" + bizName + "#Startup";
            }
        }

        // A nonzero start time marks a pending measurement for trackStartupEnd.
        mStartTime = System.currentTimeMillis();
        QYApmAdapter.traceEnter(mTrackTag);
        QYApmAdapter.traceEnter(mTrackTagBiz);
        if("kaleidoscope".equals(bizName))
            kaleidoscopeTraceEnter();
    }

    private void kaleidoscopeTraceEnter() {
        // mReactHostParcel is already set here, because setReactArgumentsInternal stores it before
        // calling trackStartupBegin. The page trace is skipped when dataUrl or the page id taken
        // from it is empty.
        Bundle bundle = mReactHostParcel.getLaunchOptions();
        if (bundle != null) {
            String dataurl = bundle.getString("dataUrl");
            if(!TextUtils.isEmpty(dataurl)){
                String eid = KaleidoscopeUtil.getPageId(dataurl);
                if(!TextUtils.isEmpty(eid)){
                    final String eid_trace = "rn#kaleidoscope-" + eid;
                    QYApmAdapter.traceEnter(eid_trace);
                    DebugLog.logLifeCycle(eid_trace,"traceEnter");
                }
            }
        }
    }

    private void trackStartupEnd() {

        // A start time of zero means nothing is pending, either never begun or already ended, so
        // each trackStartupBegin is ended at most once.
        if(mStartTime == 0){
            return;
        }

        // For example, a begin at 1000 ms and a first child at 1850 ms give a duration of 850.
        long startDuration = System.currentTimeMillis() - mStartTime;
        // nextInt(100) == 0 reports about 1 in 100 startups. The trace leaves below still run on
        // every call. A zero or negative duration, for example after a clock change, is dropped
        // without a report.
        if (mType != null && startDuration > 0 && new Random().nextInt(100) == 0) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("groupname", "rn_bundle_startup");
            params.put("bizId", mReactHostParcel.getBizId());
            params.put("type", mType);

            // Without bundle info the version is sent as an empty string.
            if (mReactHostParcel.getBundleInfo() != null) {
                params.put("bundleVersion", String.valueOf(mReactHostParcel.getBundleInfo().getVersion()));
            } else {
                params.put("bundleVersion", "");
            }
            params.put("duration_int", String.valueOf(startDuration));

            String serverUrl = "https://perf-report.example/report";
            ReactExceptionUtil.reportRNPerformanceOrException(serverUrl, params);
        }

        if (mTrackTag != null) {
            QYApmAdapter.traceLeave(mTrackTag);
        }
        if (mTrackTagBiz != null) {
            QYApmAdapter.traceLeave(mTrackTagBiz);
        }
        // Cleared so that any later call returns at the check above.
        mStartTime = 0;
    }

    /**
     * Tears down through destroy, then removes this view from the event register. A destroy
     * started by event action 3 skips this removal.
     */
    @Override
    public void onDestroy() {
        destroy();
        if(mReactEventRegister != null){
            mReactEventRegister.unRegisterEventListener(getUniqueID(),this);
        }
    }

    /**
     * Runs the base teardown first, then detaches from host status, drops this uniqueID from the
     * bizId registry, sends DESTROYED, and last destroys and releases the presenter. The DESTROYED
     * emit reaches JS only while the host still has a current React context.
     */
    private void destroy(){
        //销毁rn实例
        super.onDestroy();
        QYReactHost host = getReactNativeHost();
        if(host != null){
            host.removeHostStatusListener(this);
        }
        if(mReactHostParcel != null){
            QYReactEnv.removeReactViewUniqueID(mReactHostParcel.getBizId(), getUniqueID());
        }
        sendLifeCycleEvent(QYReactView.DESTROYED);
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    /**
     * Pauses the view before telling JS HIDDEN, just as onShown resumes it before SHOWN, so
     * mIsPaused follows visibility.
     */
    public void onHidden(){
        onPause();
        sendLifeCycleEvent(HIDDEN);
    }

    public void onShown(){
        onResume();
        sendLifeCycleEvent(SHOWN);
    }

    /**
     * Both deprecated overloads write their arguments into the caller's parcel, then delegate to
     * the parcel-only version.
     */
    @Deprecated
    public void setReactArguments(@NonNull String mainComponent,@Nullable Bundle initProps, @NonNull HostParamsParcel hostParams) {
        hostParams.setComponentName(mainComponent);
        hostParams.setLaunchOptions(initProps);
        setReactArguments(hostParams);
    }

    @Deprecated
    public void setReactArguments(@NonNull String mainComponent,@Nullable Bundle initProps, @NonNull HostParamsParcel hostParams,boolean debug) {
        hostParams.setComponentName(mainComponent);
        hostParams.setLaunchOptions(initProps);
        hostParams.setDebugMode(debug);
        setReactArguments(hostParams);
    }

    public void setReactArguments(@NonNull HostParamsParcel hostParams){
        // In debug builds, a parcel without debug mode takes it from the setting_rn_debug
        // preference, which defaults to false.
        if(DebugLog.isDebug() && !hostParams.getDebugMode()){
            hostParams.setDebugMode(SharedPreferencesFactory.get(getContext(),"setting_rn_debug",false));
        }
        this.mReactHostParcel = hostParams;
        mPresenter.setReactArguments(this,mReactHostParcel);
    }

    /**
     * 设置RN参数，包括QYReactHost(或MultiReactHost)，mainComponent，initProps
     *
     * @param hostParams
     * @param jsBundlePath
     */
    void setReactArgumentsInternal(final HostParamsParcel hostParams,final String jsBundlePath) {

        // The parcel must be stored first, because trackStartupBegin, kaleidoscopeTraceEnter and
        // getReactNativeHost all read it.
        mReactHostParcel = hostParams;
        trackStartupBegin(mReactHostParcel.getBizId());

        if(mReactEventRegister == null){
            mReactEventRegister = new ReactEventRegister();
        }
        mReactEventRegister.registerEventListner(getUniqueID(),this);

        // QYReactEnv creates and keeps the host; getReactNativeHost finds it again by bizId.
        QYReactEnv.makeReactNativeHost(getContext(),hostParams,jsBundlePath,getUniqueID());
        onReactNativeHostCreated(getReactNativeHost());

        // Resuming here only when not paused; a paused view stays paused until its next onResume.
        if(!mIsPaused) {
            onResume();
        }

        // Passes the component name, launch options and debug flag to the inherited three-argument
        // overload.
        setReactArguments(hostParams.getComponentName(), hostParams.getLaunchOptions(), hostParams.getDebugMode());
        String bundleVersion = mReactHostParcel.getBundleInfo() != null ? String.valueOf(mReactHostParcel.getBundleInfo().getVersion()) : "";
        QYReactPerfMonitor.postStartUpSuccess(getContext(), mReactHostParcel.getBizId(), bundleVersion);
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public void setLoadingView(View view) {
        this.mLoadingView = view;
    }

    /**
     * Progress reaches the loading view only if it implements ILoadingView; other custom loading
     * views ignore it.
     */
    void onProgressUpdate(String progress) {
        if(mLoadingView instanceof ILoadingView){
            ((ILoadingView)mLoadingView).onBundleProgressUpdate(progress);
        }
    }

    /**
     * The fail view is built once and reused. A tap removes it, shows loading, marks the retry
     * point and asks the presenter for the bundle URL with argument 1. Removing it before adding
     * keeps a single copy on top.
     */
    void showLoadFail() {
        if(mLoadFailView == null){
            mLoadFailView = createFailView();
            mLoadFailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeView(mLoadFailView);
                    showLoading();
                    mPresenter.setPoint("retry");
                    mPresenter.getBundleUrl(1);
                }
            });
        }
        hideLoading();
        actionHideLoading();
        removeView(mLoadFailView);
        addView(mLoadFailView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View createFailView() {

        // A white, clickable frame that fills the view, so touches stop at it and do not reach the
        // views beneath; it holds a centered text with an image above it.
        FrameLayout view = new FrameLayout(getContext());

        TextView retryView = new TextView(getContext());
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryView.setText(R.string.phone_loading_data_fail);
        retryView.setGravity(Gravity.CENTER);
        // applyDimension with the pixel unit returns 2 unchanged, so the extra line spacing is 2
        // px.
        retryView.setLineSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2, getResources().getDisplayMetrics()), 1.0f);
        retryView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.phone_empty_data_img), null, null);
        retryView.setTextColor(getResources().getColor(R.color.load_fail_text));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        view.addView(retryView, layoutParams);
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        return view;
    }

    public void showLoading() {

        // The default LoadingView is created on first use; removing it before adding keeps one
        // copy as the top child.
        if(mLoadingView == null){
            mLoadingView = new LoadingView(getContext());
        }
        removeView(mLoadingView);
        addView(mLoadingView);
    }

    public void hideLoading() {
        if(mLoadingView != null){
            removeView(mLoadingView);
        }
    }

    /**
     * Action codes: 1 forwards to handleEvent, 5 and 6 show or hide loading on the UI thread, 4
     * passes the map to BaseLineService with this view, 3 destroys the view without unregistering
     * it; other codes and null events are ignored.
     */
    @Override
    public void handleReactEvent(ReactEvent event){
        if(event == null)
            return;
        switch (event.getAction()){
            case 1:
                handleEvent(event.getUniqueID(),event.getReadableMap(),event.getPromise());
                break;
            case 5:
               actionShowLoading();
                break;
            case 6:
                actionHideLoading();
                break;
            case 4:
                //绑定service
                ReadableMap readableMap = event.getReadableMap();
                BaseLineService.dispatchEvent(getContext(),readableMap,this);
                break;
            case 3:
                destroy();
                break;

            default:
                break;
        }
    }

    public void setUserVisible(boolean userVisible){
        this.mUserVisible = userVisible;
    }

    public boolean getUserVisible(){
        return mUserVisible;
    }

    private void actionShowLoading() {
        // Only an Activity context can post to its UI thread; for any other context the request is
        // dropped.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }
    }

    private void actionHideLoading() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A parent ReactBaseActivity also hides its own loading.
                    if(context instanceof ReactBaseActivity){  //父页面动画
                        ((ReactBaseActivity) context).hideLoading();
                    }
                    hideLoading();
                }
            });
        }
    }

    /**
     * The uniqueId argument is not used: the context and the parent fragment, when each is a
     * listener, both receive this view's own uniqueID and can both handle the same event.
     */
    @Override
    public void handleEvent(String uniqueId, ReadableMap readableMap, Promise promise){

        if(getContext() instanceof EventAwareListener){
            ((EventAwareListener) getContext()).handleEvent(getUniqueID(),readableMap,promise);
        }
        if(getParentFragment() instanceof EventAwareListener){
            ((EventAwareListener) getParentFragment()).handleEvent(getUniqueID(),readableMap,promise);
        }
    }

    @Override
    public QYReactHost getReactNativeHost(){
        // Looked up again on every call rather than cached, and null before any parcel is set.
        return mReactHostParcel != null ? QYReactEnv.getReactHostByBizId(mReactHostParcel.getBizId()) : null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    /**
     * When set before setReactArgumentsInternal, this register is used instead of a new one.
     */
    public void setReactEventRegister(ReactEventRegister eventRegister) {
        this.mReactEventRegister = eventRegister;
    }

    /**
     * The activity variants also send the callback name and whether the screen is on, read from
     * PowerManager at send time.
     */
    public void onActivityPause(){
        onPause();
        sendLifeCycleEvent(HIDDEN, ON_PAUSE);
    }

    public void onActivityResume(){
        onResume();
        sendLifeCycleEvent(SHOWN, ON_RESUME);
    }

    /**
     * Sends ONRESUME without touching the pause state.
     */
    public void onStateResume(){
        sendLifeCycleEvent(ONRESUME, ON_RESUME);
    }

    /**
     * Makes sure the payload carries uniqueID: a null map becomes a new one holding only it, and a
     * map that lacks it gets it only if it is writable. For example, sendEvent("x", null) emits a
     * map whose only entry is this view's uniqueID. Nothing is emitted without a host or a current
     * React context, and runtime errors are logged rather than thrown.
     */
    public void sendEvent(String event, ReadableMap readableMap) {
        try {
            if (getReactNativeHost() != null) {
                if(readableMap == null){
                    readableMap = new WritableNativeMap();
                    ((WritableMap)readableMap).putString("uniqueID", getUniqueID());
                } else {
                    if(!readableMap.hasKey("uniqueID") && readableMap instanceof WritableMap) {
                        ((WritableMap) readableMap).putString("uniqueID", getUniqueID());
                    }
                }
                if (getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null) {
                    getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(event, readableMap);
                }
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("sendEvent error:", e.getMessage());
        }
    }

    public void sendLifeCycleEvent(int state){
        QYReactLog.d("sendLifeCycleEvent:", state);
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putInt(LIFECYCLE_STATE, state);
        writableMap.putString(ID, getUniqueID());
        sendEvent(LIFECYCLE, writableMap);
    }

    private void sendLifeCycleEvent(int state, String lifecycleName) {

        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        QYReactLog.d("sendLifeCycleEvent:", state,",",lifecycleName,",isScreenOn:",isScreenOn);
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putInt(LIFECYCLE_STATE, state);
        writableMap.putString(ACTIVITY_LIFECYCLE,lifecycleName);
        writableMap.putString(ID, getUniqueID());
        writableMap.putBoolean(IS_SCREEN_ON, isScreenOn);
        sendEvent(LIFECYCLE, writableMap);
    }

    private static final String CONFIGURATION_CHANGE = "configurationChange";
    private static final String ORIENTATION = "orientation";
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sends only the new orientation and this view's uniqueID to JS.
        WritableMap configuration = new WritableNativeMap();
        configuration.putInt(ORIENTATION, newConfig.orientation);
        configuration.putString(ID, getUniqueID());
        sendEvent(CONFIGURATION_CHANGE, configuration);
    }
}
