/*
 * Exposes native actions to React Native JavaScript under the module name "QYRNBridgeModule":
 * opening pages and URLs, login and logout, area and language lookup, app-scoped broadcasts,
 * notification status, a stored IP area record, sharing, fixed help and agreement pages, and
 * payment. Most work is handed to BaseLineService and SimpleService.getBridge(), which receive the
 * promise and settle it themselves. Several methods check the current activity first and reject
 * their promise when it is null. openPay registers a BridgeActivityEventListener on the React
 * context before sending the pay request; that listener later settles the promise from the
 * activity result and then unregisters itself.
 */
package com.velreren.qyreact.modules;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.qyreact.utils.ReactJsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The annotation name and getName both read CLASS_NAME, so the two cannot drift apart.
 */
@ReactModule(name = BridgeModule.CLASS_NAME)
public class BridgeModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript looks the module up by this returned name.
     */
    @Override
    public String getName() {
        return CLASS_NAME;
    }

    public static final String CLASS_NAME = "QYRNBridgeModule";


    public BridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Takes the same route as openUrl, passing tvid as the target string and leaving the promise
     * to BaseLineService to settle.
     */
    @ReactMethod
    public void navigate(String tvid, Promise promise) {
        if (getCurrentActivity() != null) {
            BaseLineService.openUrl(getCurrentActivity(), tvid, promise);
        } else if (promise != null) {
            promise.reject("current activity is null", new Exception("current activity is null"));
        }
    }

    /**
     * The caller's fromType is forwarded to the bridge login together with the fixed arguments
     * false and null; the bridge settles the promise.
     */
    @ReactMethod
    public void goPassport(int fromType, Promise promise) {
        if (getCurrentActivity() != null) {
            SimpleService.getBridge().login(getCurrentActivity(), fromType, false, null, promise);
        } else if (promise != null) {
            promise.reject("current activity is null", new Exception("current activity is null"));
        }

    }

    /**
     * Works like goPassport with fromType fixed at 1.
     */
    @ReactMethod
    public void goLogin(Promise promise) {
        if (getCurrentActivity() != null) {
            SimpleService.getBridge().login(getCurrentActivity(), 1, false, null, promise);
        } else if (promise != null) {
            promise.reject("current activity is null", new Exception("current activity is null"));
        }
    }

    /**
     * With no current activity the call does nothing, and there is no promise to report that.
     */
    @ReactMethod
    public void logout() {
        if (getCurrentActivity() != null) {
            SimpleService.getBridge().logout();
        }
    }

    /**
     * Resolves a map with the keys "area" and "language"; with a null promise nothing is read at
     * all.
     */
    @ReactMethod
    public void getAreaAndLanguage(Promise promise) {
        if (promise != null) {
            WritableMap map = new WritableNativeMap();
            String area = BaseLineService.getAreaModeString();
            String lang = BaseLineService.getSysLangString();
            map.putString("area", area);
            map.putString("language", lang);
            promise.resolve(map);
        }
    }


    @ReactMethod
    public void openUrl(String url, Promise promise) {
        if (getCurrentActivity() != null) {
            BaseLineService.openUrl(getCurrentActivity(), url, promise);
        } else if (promise != null) {
            promise.reject("current activity is null", new Exception("current activity is null"));
        }

    }

    /**
     * The broadcast carries data under the "data" extra and is sent only when the application
     * context is present.
     */
    @ReactMethod
    public void sendNotification(String ext, String data) {
        if (!TextUtils.isEmpty(ext)) {
            // The action is the fixed prefix plus ext; for example, ext "refresh" gives
            // "com.velreren.video.refresh". An empty or null ext sends nothing.
            String action = "com.velreren.video." + ext;
            Intent intent = new Intent(action);
            intent.putExtra("data", data);
            if (getReactApplicationContext() != null) {
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(getReactApplicationContext().getPackageName());
                getReactApplicationContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Resolves a boolean read from NotificationManagerCompat; the check runs even when the promise
     * is null.
     */
    @ReactMethod
    public void isNotificationEnabled(Promise promise) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(getReactApplicationContext());
        boolean isEnabled = notification.areNotificationsEnabled();
        if (promise != null) {
            promise.resolve(isEnabled);
        }
    }

    @ReactMethod
    public void getIPArea(Promise promise) {
        if (promise != null) {
            // Reads the stored string under "PPS_IP_MESSAGE"; when nothing is stored the default
            // is empty, and new JSONObject("") throws JSONException, so the promise is rejected.
            String value = SharedPreferencesFactory.get(getReactApplicationContext(), "PPS_IP_MESSAGE", "");
            JSONObject response;
            try {
                // The value is URL-decoded before parsing, so percent escapes and '+' become their
                // characters first.
                value = URLDecoder.decode(value, "UTF-8");
                response = new JSONObject(value);
                // The parsed JSON is converted to a WritableMap so JavaScript receives an object.
                promise.resolve(ReactJsonUtil.convertJsonToMap(response));
            } catch (UnsupportedEncodingException e) {
                QYReactLog.e("getIPArea fail,", e);
                promise.reject("getIPArea fail", e.getMessage());
            } catch (JSONException e) {
                QYReactLog.e("getIPArea fail,", e);
                promise.reject("getIPArea fail", e.getMessage());
            }


        }
    }


    /**
     * A failed map-to-JSON conversion rejects with the exception; otherwise the bridge share call
     * owns the promise.
     */
    @ReactMethod
    public void share(ReadableMap params, final Promise promise) {
        try {
            JSONObject jsonObject = ReactJsonUtil.convertMapToJson(params);
            SimpleService.getBridge().share(getCurrentActivity(), jsonObject, promise);
        } catch (JSONException e) {
            e.printStackTrace();
            if (promise != null) {
                promise.reject(e);
            }
        }

    }

    /**
     * Passes null as the promise, so JavaScript gets no result for this call.
     */
    @ReactMethod
    public void openPayHelp() {
        BaseLineService.openUrl(getCurrentActivity(), "iqiyi://router/online_service_new", null);
    }

    /**
     * Builds a JSON object with url, title and have_operation_view false, then passes its text
     * where openUrl otherwise takes a URL.
     */
    @ReactMethod
    public void openFAQ() {
        JSONObject params = new JSONObject();
        try {
            params.put("url", "https://vip.example/vipcashierQAlist_gphone.html");
            params.put("title", "常见问题");
            params.put("have_operation_view", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseLineService.openUrl(getCurrentActivity(), params.toString(), null);
    }

    /**
     * Same shape as openFAQ with a different page URL and title.
     */
    @ReactMethod
    public void openAutoRenewAgreement() {
        JSONObject params = new JSONObject();
        try {
            params.put("url", "https://vip.example/autorenewagreement-ipad.html");
            params.put("title", "自动付费服务协议");
            params.put("have_operation_view", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseLineService.openUrl(getCurrentActivity(), params.toString(), null);
    }

    /**
     * Same shape as openFAQ with a different page URL and title.
     */
    @ReactMethod
    public void openMembershipAgreement() {
        JSONObject params = new JSONObject();
        try {
            params.put("url", "https://vip.example/membershipagreement-ipad.html");
            params.put("title", "会员服务协议");
            params.put("have_operation_view", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseLineService.openUrl(getCurrentActivity(), params.toString(), null);
    }

    @ReactMethod
    public void openPay(ReadableMap params, Promise promise) {
        // Either key is enough to pass this check. Each value is read only when its key is present.
        if (params.hasKey("partner_order_no") || params.hasKey("partner")) {
            ICommunication payContacts = ModuleManager.getInstance().getPayModule();
            PayExBean bean = PayExBean.obtain(105);
            bean.context = getCurrentActivity();
            // fromtype 1 is also given to the listener, which accepts only activity results whose
            // request code equals it.
            bean.fromtype = 1;
            bean.partner = params.hasKey("partner") ? params.getString("partner") : null;
            bean.partner_order_no = params.hasKey("partner_order_no") ? params.getString("partner_order_no") : null;
            // For example, an app type "x" gives the platform "android-x".
            bean.platform = "android-" + SimpleService.getBridge().getAppType(getReactApplicationContext());
            // The listener is added before sendDataToModule, so it is already in place when the
            // pay activity returns.
            BridgeActivityEventListener listener = new BridgeActivityEventListener(getReactApplicationContext(), promise, bean.fromtype);
            getReactApplicationContext().addActivityEventListener(listener);
            payContacts.sendDataToModule(bean);
        } else {
            if (promise != null) {
                // Reached only when neither key is present.
                promise.reject("Parameter error", "Missing parameter" + "partner_order_no" + " or " + "partner");
            }
        }
    }


    /**
     * Settles one openPay promise from an activity result; it holds the React context through a
     * WeakReference, so the listener does not keep the context alive.
     */
    static class BridgeActivityEventListener implements ActivityEventListener {
        Promise mPromise;
        WeakReference<ReactContext> mReactContextRef;
        int mFromType;

        public BridgeActivityEventListener(ReactContext reactContext, Promise promise, int fromType) {
            mReactContextRef = new WeakReference<>(reactContext);
            this.mPromise = promise;
            this.mFromType = fromType;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The listener only acts on a result whose request code equals the fromType it was
            // built with (1 from openPay). A non-OK result rejects the promise.
            if (mPromise != null && requestCode == mFromType) {
                if (resultCode != Activity.RESULT_OK) {
                    mPromise.reject("Pay not completed", "Result code " + resultCode);
                } else if (data != null) {
                    // Each state defaults to -1 when the result intent lacks that extra.
                    int PAY_RESULT_STATE = data.getIntExtra("PAY_RESULT_STATE", -1);
                    int PAY_RESULT_SUB_STATE = data.getIntExtra("PAY_RESULT_SUB_STATE", -1);
                    WritableMap params = new WritableNativeMap();
                    params.putInt("PAY_RESULT_STATE", PAY_RESULT_STATE);
                    params.putInt("PAY_RESULT_SUB_STATE", PAY_RESULT_SUB_STATE);
                    mPromise.resolve(params);
                } else {
                    mPromise.reject("No valid callback", "Callback data is null");
                }
                // The listener is removed once a matching result has settled the promise, so
                // each openPay call adds one listener that stays until such a result arrives.
                if (mReactContextRef.get() != null) {
                    mReactContextRef.get().removeActivityEventListener(this);
                }
            }
        }

        /**
         * No action is taken for new intents.
         */
        public void onNewIntent(Intent intent) {

        }
    }
}
