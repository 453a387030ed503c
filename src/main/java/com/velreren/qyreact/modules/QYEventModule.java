/*
 * Connects Android broadcasts and network changes to JavaScript events, and lets JavaScript post
 * broadcasts, observe arbitrary broadcast actions and drive the host screen. The constructor
 * registers a fixed receiver for login, logout, user-info and skin actions, plus a network-change
 * callback; onCatalystInstanceDestroy undoes all of it. Custom actions live in
 * mCustomObserveActions. Each change to that set unregisters EventReceiver and registers it again
 * with a filter rebuilt from the whole set. Incoming broadcasts and network states reach JS
 * through RCTDeviceEventEmitter.
 */
package com.velreren.qyreact.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.MarchRouter;
import com.velreren.qyreact.container.activity.ReactLoadingContainer;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.event.ReactEvent;
import com.velreren.qyreact.event.ReactEventManager;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.HashSet;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

@ReactModule(name = QYEventModule.NAME)
public class QYEventModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QYRNEventModule";

    /**
     * JS event names emitted when the matching broadcast actions below arrive.
     */
    public static final String EVENT_USER_LOGIN = "EventUserLogin";//用户登录成功

    public static final String EVENT_USER_LOGOUT = "EventUserLogout";//用户登出

    public static final String EVENT_USERINFO_CHANGE = "EventUserInfoChange";//用户信息发生变化

    public static final String BROADCAST_ACTION_REFRESH_FINISH = "reactRefreshFinish";
    /**
     * Broadcast actions that ReactReceiver listens for from construction on.
     */
    public static final String ACTION_LOGIN = "action.login.notify.rn";

    public static final String ACTION_LOGOUT = "action.logout.notify.rn";

    public static final String ACTION_USERINFO_CHANGE = "action.userInfoChange.notify.rn";

    public static final String ACTION_SKIN_CHANGE = "org.velreren.video.action.SKIN_CHANGE";

    /**
     * Actions JS has asked to observe. Because this is a set, each action appears once in the
     * filter however often it is added.
     */
    private Set<String> mCustomObserveActions = new HashSet<>();

    private ReactReceiver mReactReceiver = new ReactReceiver();
    /**
     * Created lazily on the first non-empty registration and kept afterwards, even while it is
     * unregistered.
     */
    private EventReceiver mEventReceiver;

    private NetworkChangeCallback mNetworkChangeCallback = new NetworkChangeCallback();

    public QYEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        registerReceiver();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The payload is the user info from UserModule when that module is present, and otherwise an
     * empty map.
     */
    private void sendMessage(String event) {
        UserModule userModule = getReactApplicationContext().getCatalystInstance().getNativeModule(UserModule.class);
        WritableMap map = Arguments.createMap();
        if (userModule != null) {
            map = userModule.createUserInfo();
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, map);
    }

    class ReactReceiver extends BroadcastReceiver {

        public ReactReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no JS instance is active are dropped, because emitting
            // needs a live instance.
            if (!getReactApplicationContext().hasActiveCatalystInstance()) {
                return;
            }
            if (ACTION_LOGIN.equals(intent.getAction())) {
                sendMessage(EVENT_USER_LOGIN);
            } else if (ACTION_USERINFO_CHANGE.equals(intent.getAction())) {
                sendMessage(EVENT_USERINFO_CHANGE);
            } else if (ACTION_LOGOUT.equals(intent.getAction())) {
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(EVENT_USER_LOGOUT, Arguments.createMap());
            } else if (ACTION_SKIN_CHANGE.equals(intent.getAction())) {
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("QYThemeChangeEvent", ThemeModule.getCurrentTheme());
            }
        }
    }

    /**
     * With an empty set nothing is registered. After the last action is removed, the receiver
     * stays off until a new action is added.
     */
    private void registerEventReceiver() {
        if (mCustomObserveActions.size() > 0) {
            IntentFilter intentFilter = new IntentFilter();
            for(String action : mCustomObserveActions) {
                intentFilter.addAction(action);
            }

            if(mEventReceiver == null) {
                mEventReceiver = new EventReceiver();
            }
            try {
                QYReactEnv.getContext().registerReceiver(mEventReceiver, intentFilter);
            }catch (UnsupportedOperationException | IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
                QYReactLog.e("registerEventReceiver fail",e);
            }
        }
    }

    /**
     * Runs from the constructor while mCustomObserveActions is still empty, so the
     * registerEventReceiver call here registers nothing. The steps share one try block: if the
     * first registration throws, the network callback and the event receiver are skipped.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN);
        intentFilter.addAction(ACTION_LOGOUT);
        intentFilter.addAction(ACTION_USERINFO_CHANGE);
        intentFilter.addAction(ACTION_SKIN_CHANGE);
        try {
            QYReactEnv.getContext().registerReceiver(mReactReceiver, intentFilter);
            NetworkChangeReceiver.getInstance(getReactApplicationContext()).registerCallback(mNetworkChangeCallback);
            registerEventReceiver();
        }catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("registerReceiver fail",e);
        }

    }

    /**
     * Called when the JS instance is torn down, so broadcasts and network changes stop reaching
     * this module.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        unregisterReceiver();
    }

    /**
     * mEventReceiver is not cleared after unregistering. Unregistering again with no registration
     * in between throws IllegalArgumentException, which is caught and logged here; this happens,
     * for example, when an action is added after the set became empty.
     */
    private void unregisterEventReceiver() {
        try {
            if(mEventReceiver != null){
                QYReactEnv.getContext().unregisterReceiver(mEventReceiver);
            }
        }catch (UnsupportedOperationException | IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("unregisterEventReceiver fail",e);
        }
    }

    /**
     * Only the two listed exception types are caught. If the first step throws one, the network
     * callback and the custom receiver stay registered.
     */
    private void unregisterReceiver() {
        try {
            QYReactEnv.getContext().unregisterReceiver(mReactReceiver);
            NetworkChangeReceiver.getInstance(getReactApplicationContext()).unregisterCallback(mNetworkChangeCallback);
            unregisterEventReceiver();
        }catch (UnsupportedOperationException | IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("unregisterReceiver fail",e);
        }
    }

    /**
     * An empty or already observed action changes nothing; otherwise the receiver is re-registered
     * with the enlarged set. A non-null promise resolves with null in every case.
     */
    @ReactMethod
    public void addNativeNotificationObserver(String observeAction, Promise promise) {
        if (!TextUtils.isEmpty(observeAction) && !mCustomObserveActions.contains(observeAction)) {
            mCustomObserveActions.add(observeAction);
            unregisterEventReceiver();
            registerEventReceiver();
        }
        if(promise != null) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void removeNativeNotificationObserver(String observeAction, Promise promise) {
        if (!TextUtils.isEmpty(observeAction) && mCustomObserveActions.contains(observeAction)) {
            mCustomObserveActions.remove(observeAction);
            unregisterEventReceiver();
            registerEventReceiver();
        }
        if(promise != null) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void postNativeNotification(String broadcastAction,  ReadableMap params, Promise promise) {
        DebugLog.d("QYRNEventModule", "postNativeNotification");
        if(!TextUtils.isEmpty(broadcastAction)) {
            DebugLog.d("QYRNEventModule", "postNativeNotification:", broadcastAction);
            Intent intent = new Intent();
            ReadableMapKeySetIterator iterator = params != null ? params.keySetIterator() : null;
            while (iterator != null && iterator.hasNextKey()) {
                String key = iterator.nextKey();
                if(params.getType(key).equals(ReadableType.String)) {
                    intent.putExtra(key, params.getString(key));
                }
            }

            if(params != null && params.hasKey("component")) {
                String component = params.getString("component");
                if(!TextUtils.isEmpty(component)) {
                    intent.setComponent(
                            new ComponentName(QyContext.getAppContext().getPackageName(), component)
                    );
                }
            }
            intent.setAction(broadcastAction);
            Activity activity = getCurrentActivity();
            if(activity != null) {
                DebugLog.d("QYRNEventModule", "sendBroadcast:", broadcastAction);
                activity.sendBroadcast(intent);
            }
            promise.resolve(null);
        } else {
            promise.reject("");
        }
    }

    class EventReceiver extends BroadcastReceiver {
        /**
         * Every extra is converted with toString, so an int extra 3 arrives in JS as "3". Null
         * values stay null, and a null bundle gives an empty map.
         */
        private WritableMap msgFromBundle(Bundle bundle) {
            WritableMap writableMap = new WritableNativeMap();
            if(bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    writableMap.putString(key, value != null ? value.toString() : null);
                }
            }
            return writableMap;
        }

        @Override
        public void onReceive(Context context,Intent intent) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(intent.getAction(), msgFromBundle(intent.getExtras()));
        }
    }

    class NetworkChangeCallback extends MarchRouter {
        @Override
        public void onNetworkChange(boolean isConnected) {
            super.onNetworkChange(isConnected);
        }

        @Override
        public void onNetworkChange(NetworkStatus networkType) {
            super.onNetworkChange(networkType);
            String netWrokType = null;
            try{
                if(networkType == NetworkStatus.OFF) {
                    netWrokType = "0";
                }else if(networkType == NetworkStatus.MOBILE_2G){
                    netWrokType = "5";
                }else if(networkType == NetworkStatus.MOBILE_3G){
                    netWrokType = "6";
                }else if(networkType == NetworkStatus.MOBILE_4G){
                    netWrokType = "7";
                }else if(networkType == NetworkStatus.WIFI){
                    netWrokType = "1";
                }else if(networkType == NetworkStatus.OTHER){
                    netWrokType = "-1";
                }

                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("networkType", netWrokType);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("EventNetworkChanged", writableMap);
            }catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                QYReactLog.e("onNetworkChange error:",e);
            }
        }
    }

    @ReactMethod
    public void emit(String uniqueId, ReadableMap map, Promise promise){
        // event type 1: common emit
        ReactEvent reactEvent = new ReactEvent(1);
        reactEvent.setUniqueID(uniqueId);
        reactEvent.setReadableMap(map);
        reactEvent.setPromise(promise);
        ReactEventManager.getInstance().emitEvent(reactEvent);
    }

    @ReactMethod
    public void emitClose(String uniqueId, Promise promise){
        final Activity activity = getCurrentActivity();
        if(activity != null){
            activity.finish();
        }
        if(promise != null) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void emitRefreshFinish(String uniqueId, Promise promise){
        Intent intent = new Intent(BROADCAST_ACTION_REFRESH_FINISH);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
        if(promise != null) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void emitHideLoading(String uniqueId, Promise promise){
        final Activity activity = getCurrentActivity();
        if(activity instanceof ReactLoadingContainer){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ReactLoadingContainer)activity).hideLoading();
                }
            });
        }else if(!TextUtils.isEmpty(uniqueId)) {
            // event type 6: hide loading
            ReactEvent reactEvent = new ReactEvent(6);
            reactEvent.setUniqueID(uniqueId);
            ReactEventManager.getInstance().emitEvent(reactEvent);
        } else {
            if(promise != null){
                promise.reject("emitHideLoading fail", "uniqueID is empty");
            }
        }
    }

    @ReactMethod
    public void emitShowLoading(String uniqueId, Promise promise){
        final Activity activity = getCurrentActivity();
        if(activity instanceof ReactLoadingContainer){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ReactLoadingContainer)activity).showLoading();
                }
            });
        }else if(!TextUtils.isEmpty(uniqueId)) {
            // event type 5: show loading
            ReactEvent reactEvent = new ReactEvent(5);
            reactEvent.setUniqueID(uniqueId);
            ReactEventManager.getInstance().emitEvent(reactEvent);
        } else {
            if(promise != null){
                promise.reject("emitShowLoading fail", "uniqueID is empty");
            }
        }
    }


}
