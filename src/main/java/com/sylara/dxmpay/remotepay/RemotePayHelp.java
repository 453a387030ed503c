/*
 * Starts a payment and routes it to one of three paths: an activity in a wallet app, a bound
 * wallet service, or an H5 cashier page in a mini-app. pay stores the order and caller details in
 * the singleton's fields, asks MiniWalletHelper for a mode, and falls back to H5 when the activity
 * or service route fails. The activity and service routes report back through the binder callback
 * into notifyPayResult. The H5 route reports back through a PayResultListener registered on the
 * EventBus. Both result paths take and clear the stored PayCallBack under the class lock, so the
 * caller receives at most one result per pay call.
 */
package com.sylara.dxmpay.remotepay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.remotepay.IBDWalletAppPay;
import com.baidu.wallet.remotepay.IRemoteServiceCallback;
import com.sylara.dxmpay.dxmstatistics.StatApi;
import com.sylara.dxmpay.miniapp.DXMMiniApp;
import com.sylara.dxmpay.util.StringUtil;
import com.sylara.dxmpay.util.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every pay call overwrites the shared fields below, such as the request id, callback, pay type
 * and caller details, so a later pay call replaces the state of an earlier one that has not
 * finished.
 */
public class RemotePayHelp {

    private static RemotePayHelp instance = null;

    private RemotePayHelp() {
    }

    /**
     * Creates the instance lazily. The null check is repeated inside the synchronized block so two
     * threads that both saw null cannot each create an instance.
     */
    public static RemotePayHelp getInstance() {
        if (instance == null) {
            synchronized (RemotePayHelp.class) {
                if (instance == null) {
                    instance = new RemotePayHelp();
                }
            }
        }
        return instance;
    }

    /**
     * Monitor that hands the bound binder from onServiceConnected to the worker thread in
     * payByService, which waits on it.
     */
    final byte[] lock = new byte[0];

    /**
     * 远程服务
     */
    IBDWalletAppPay remoteService = null;

    /**
     * 远程回调
     */
    private PayCallBack callBack = null;

    /**
     * 支付类型
     */
    private PayType payType = null;

    /**
     * Filled from the "packagename" entry of extraParams. It is used in statistics lists and
     * passed to MiniWalletHelper to resolve the activity and service intents, and it is null when
     * extraParams is null.
     */
    String callerPackageName = "";

    private String packageMd5 = "";

    private String version = "";

    private String invokeType = "";
    private String sessionId = "";
    private String requestId = "";

    private String orderInfo;

    private Map<String, String> payExtras;

    private StatApi statApi = StatApi.getInstance();

    /**
     * Stores the binder under lock and wakes the waiting worker with notifyAll, so a wait begun
     * before the connection arrives ends early.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                remoteService = IBDWalletAppPay.Stub.asInterface(service);
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };


    /**
     * Built at construction. The successful service path sets it to null afterwards, so pay builds
     * an equivalent stub again before the next use.
     */
    IRemoteServiceCallback callback = createCallback();

    private IRemoteServiceCallback createCallback() {
        return new IRemoteServiceCallback.Stub() {

            @Override
            public boolean yc() throws RemoteException {
                return false;
            }

            @Override
            public void ya(String payType, String desJson, int resultCode, Bundle resultData)
                    throws RemoteException {
            }

            // The two-argument ya is the only member that acts: it forwards the remote status and
            // result to notifyPayResult. The four-argument ya does nothing and yc returns false.
            @Override
            public void ya(int statusCode, String payResult) throws RemoteException {
                notifyPayResult(statusCode, payResult);
            }
        };
    }

    /**
     * Entry point. Order info, callback and extras are saved first, because the helpers called
     * later read them from fields rather than from parameters.
     */
    public void pay(final Context context, String orderInfo, PayCallBack callBack,
                    Map<String, String> extraParams, Map<String, String> payExtras, boolean isAuth) {
        requestId = StringUtil.newRequestId();
        sessionId = StringUtil.getSessionId();

        // Returns without calling the callback. It records only a "pay_end" event with status "2"
        // under the new request and session ids.
        if (callBack == null || context == null || TextUtils.isEmpty(orderInfo)) {
            List<String> ext = StringUtil.toList(requestId, sessionId, "2");
            StatApi.onEvent("pay_end", ext);
            return;
        }
        final MiniWalletHelper miniWalletHelper = MiniWalletHelper.getInstance(context);
        // Recreates the stub that a previous service payment cleared, so payByActivity and
        // payByService never hand out a null callback.
        if (callback == null) {
            callback = new IRemoteServiceCallback.Stub() {

                @Override
                public boolean yc() throws RemoteException {
                    return false;
                }

                @Override
                public void ya(String payType, String desJson, int resultCode, Bundle resultData) throws RemoteException {

                }

                @Override
                public void ya(int statusCode, String payResult) throws RemoteException {
                    notifyPayResult(statusCode, payResult);
                }
            };
        }

        this.orderInfo = orderInfo;

        this.callBack = callBack;
        // For example, order info "cashdesk_code=x&..." selects PrePay whatever isAuth is.
        // Otherwise isAuth chooses between AuthPay and Pay.
        if (!TextUtils.isEmpty(orderInfo) && orderInfo.contains("cashdesk_code")) {
            this.payType = PayType.PrePay;
        } else {
            this.payType = isAuth ? PayType.AuthPay : PayType.Pay;
        }
        this.payExtras = payExtras;

        // When extraParams is null, callerPackageName, version and invokeType become null but
        // packageMd5 becomes "".
        this.callerPackageName = (extraParams != null) ? extraParams.get("packagename") : null;

        this.packageMd5 = (extraParams != null) ? extraParams.get("packagemd5") : "";

        this.version = (extraParams != null) ? extraParams.get("version") : null;

        this.invokeType = (extraParams != null) ? extraParams.get("invoke") : null;

        String targetPkgName = getRemotePkgName(payExtras);

        StatApi.onEvent("miniSDKExceptTarget", MiniWalletHelper.buildStatParams(orderInfo, null, callerPackageName + "_" + version, targetPkgName));
        // The returned mode picks the route: 0 tries the activity, then the service; 1 tries the
        // activity, then H5; 2 uses the service only; any other value goes to H5.
        int type = miniWalletHelper.getPayMode(context, callerPackageName, invokeType);
        StatApi.onEvent("miniSDKExceptTargetType", MiniWalletHelper.buildStatParams(orderInfo, null, callerPackageName + "_" + version, targetPkgName, String.valueOf(type)));
        switch (type) {
            case 0:
                try {
                    if (!payByActivity(context, orderInfo, extraParams, payExtras)) {
                        payByService(context, orderInfo, payExtras, isAuth);
                    }
                } catch (Exception e) {
                    payByService(context, orderInfo, payExtras, isAuth);
                    // The service fallback runs before the error is recorded, so a failure inside
                    // buildStatParams cannot stop the payment.
                    StatApi.onEvent("miniSDKSchemePayError", MiniWalletHelper.buildStatParams(this.orderInfo, e, callerPackageName + "_" + version, context.getPackageName()));
                }
                break;
            case 1:
                try {
                    if (payByActivity(context, orderInfo, extraParams, payExtras)) {
                        return;
                    }
                } catch (Exception e) {
                    StatApi.onEvent("miniSDKSchemePayError", MiniWalletHelper.buildStatParams(this.orderInfo, e, callerPackageName + "_" + version, context.getPackageName()));
                }
                // falls back to the H5 cashier
            default:
                payByH5(context, orderInfo);
                break;
            // Java matches case labels by value, so a mode of 2 still reaches this branch even
            // though it comes after default.
            case 2:
                payByService(context, orderInfo, payExtras, isAuth);
                break;
        }
    }

    /**
     * Returns false when MiniWalletHelper resolves no activity, which lets pay choose another
     * route. Exceptions are passed up to pay, which catches them and falls back.
     */
    protected boolean payByActivity(Context context, String orderInfo, Map<String, String> extraParams, Map<String, String> payExtras) throws Exception {

        List<String> ext = StringUtil.toList(requestId, sessionId, callerPackageName);
        StatApi.onEvent("rmt_pay_enter", ext);

        Intent intent = new Intent();
        intent.setAction("com.baidu.wallet.remotepay");

        Intent resultIntent = MiniWalletHelper.getInstance(context).getActivityIntent(context, intent, callerPackageName);

        if (resultIntent == null) {
            return false;
        }
        boolean succ = false;
        if (resultIntent != null) {
            Bundle extras = new Bundle();
            // Below API 18 Bundle has no public putBinder, so the hidden putIBinder is called
            // through reflection. A failure is rethrown so pay's catch takes the fallback route.
            if (Build.VERSION.SDK_INT < 18) {
                Method putIBinder = null;
                try {
                    Class clazz = extras.getClass();
                    putIBinder = clazz.getDeclaredMethod("putIBinder", String.class, IBinder.class);
                    putIBinder.invoke(extras, "callback", callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

            } else {

                extras.putBinder("callback", (IBinder) callback);
            }
            extras.putString("order_info", orderInfo);
            // The receiver gets a list that holds one inner list of two maps: extraParams first,
            // then payExtras. Either map may be null.
            List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
            mlist.add(extraParams);
            mlist.add(payExtras);
            List<List> smlist = new ArrayList<List>();
            smlist.add(mlist);
            extras.putParcelableArrayList("map_params", (ArrayList) smlist);
            resultIntent.putExtra("caller", extras);
            // The "service" flag is false here and the bundle is stored under "caller", which
            // tells the receiver that this request came through the activity route.
            resultIntent.putExtra("service", false);
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from such a context requires this flag.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resultIntent);
            succ = true;
        }
        if (succ) {
            StatApi.onEvent("rmt_pay_req_succ", ext);
            MiniWalletHelper.getInstance(context);
            StatApi.onEvent("miniSDKSchemePayStart", MiniWalletHelper.buildStatParams(orderInfo, null, callerPackageName + "_" + version, getRemotePkgName(payExtras), "activity"));
        }
        return succ;
    }


    /**
     * Binds to the wallet service and waits for the connection on a background thread. A bind that
     * fails or throws, or a binder that does not arrive in time, sends the payment to H5.
     */
    protected void payByService(final Context context, final String orderInfo, final Map payExtras, final boolean isAuth) {
        List<String> ext = StringUtil.toList(requestId, sessionId, callerPackageName);
        StatApi.onEvent("rmt_pay_enter", ext);

        Intent intent = new Intent();
        intent.setAction(IBDWalletAppPay.class.getName());

        Intent explicitlyServiceIntent = MiniWalletHelper.getInstance(context).getServiceIntent(context.getApplicationContext(), intent, callerPackageName);

        boolean success = false;
        try {
            // The application context is used both here and for every unbindService, because
            // unbinding has to go through the same context that bound.
            success = context.getApplicationContext().bindService(
                    explicitlyServiceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // bindService returning false means the service could not be bound, so the H5 cashier
            // opens at once.
            if (!success) {
                MiniWalletHelper.getInstance(context);
                StatApi.onEvent("miniSDKSchemeBindServiceFail", MiniWalletHelper.buildStatParams(orderInfo, null, callerPackageName + "_" + version, context.getPackageName()));
                payByH5(context, orderInfo);
                return;
            }else {
                StatApi.onEvent("rmt_pay_req_succ", ext);
            }
        } catch (Exception e) {
            payByH5(context, orderInfo);
            MiniWalletHelper.getInstance(context);
            StatApi.onEvent("miniSDKSchemeBindServiceCatch", MiniWalletHelper.buildStatParams(orderInfo, e, callerPackageName + "_" + version, context.getPackageName()));
            e.printStackTrace();
            return;
        }

        // ServiceConnection callbacks are delivered on the main thread. Waiting there would block
        // onServiceConnected itself, so the wait runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits at most 3000 ms for onServiceConnected's notifyAll. The wait is
                    // skipped if the binder is already set.
                    if (remoteService == null) {
                        synchronized (lock) {
                            lock.wait(3000);
                        }
                    }
                    if (remoteService != null) {
                        MiniWalletHelper.getInstance(context);
                        statApi.onEvent("miniSDKSchemePayStart", MiniWalletHelper.buildStatParams(orderInfo, null, callerPackageName + "_" + version, getRemotePkgName(payExtras), "service"));
                        // Hands over the callback first and then the order info with the extras.
                        // The connection is then dropped, so a result can only come back through
                        // the callback's ya.
                        remoteService.ya(callback);
                        remoteService.ya(orderInfo, payExtras);
                        remoteService = null;
                        context.getApplicationContext().unbindService(serviceConnection);
                        callback = null;
                    } else {
                        context.getApplicationContext().unbindService(serviceConnection);
                        remoteService = null;
                        payByH5(context, orderInfo);
                    }
                } catch (Exception e) {
                    try {
                        // The unbind errors are swallowed so that the H5 fallback below still
                        // runs.
                        context.getApplicationContext().unbindService(serviceConnection);
                    } catch (Exception ignored) {
                    }
                    remoteService = null;
                    payByH5(context, orderInfo);
                    MiniWalletHelper.getInstance(context);
                    statApi.onEvent("miniSDKSchemeBindServiceCatch", MiniWalletHelper.buildStatParams(orderInfo, e, callerPackageName + "_" + version, context.getPackageName()));
                }
            }
        }).start();
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    /**
     * Returns "" when the extras are null, the key is absent or its value is empty. This keeps the
     * statistics parameters non-null.
     */
    private String getRemotePkgName(Map<String, String> payExtras) {
        if (payExtras != null && payExtras.containsKey("key_remote_pkg_name")) {
            String value = payExtras.get("key_remote_pkg_name");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }


    /**
     * Opens the cashier URL for the current pay type in the mini-app and registers a listener that
     * turns the page's result event into the callback.
     */
    private void payByH5(final Context mContext, final String params) {
        List<String> ext = StringUtil.joinValues(requestId, new Object[]{sessionId});
        StatApi.onEvent("h5_pay_enter", ext);

        final MiniWalletHelper miniWalletHelper = MiniWalletHelper.getInstance(mContext);
        StatApi.onEvent("miniSDKH5PayStart", MiniWalletHelper.buildStatParams(params, null, payType.name(), mContext.getPackageName()));
        PayType type = payType;
        String dxm_pay_url = "";
        StringBuilder sb = new StringBuilder();
        // A null pay type falls back to the plain pay URL.
        if (PayType.Pay == type || null == type) {
            dxm_pay_url = miniWalletHelper.getRemotePayUrl();
            sb.append(dxm_pay_url);
        } else if (PayType.AuthPay == type) {
            dxm_pay_url = miniWalletHelper.getRemoteAuthUrl();
            sb.append(dxm_pay_url);
        } else if (PayType.PrePay == type) {
            dxm_pay_url = miniWalletHelper.getRemotePrepayUrl();
            sb.append(dxm_pay_url);
        }
        // For example, a pay URL U and params "a=1&b=2" produce "U?is_from_sdk=1&a=1&b=2".
        sb.append("?is_from_sdk=1&").append(params);
        // The ordinal is passed on, so the order of PayType's constants matters: Pay is 0, AuthPay
        // 1 and PrePay 2.
        DXMMiniApp.open(mContext, sb.toString(), payType.ordinal());
        EventBus bus = EventBus.getInstance();
        // A new listener is registered on every H5 payment. It unregisters itself only when it
        // receives a matching result event.
        PayResultListener listener = new PayResultListener();
        listener.setHelper(this);
        bus.register(listener);
    }


    /**
     * Without an intent, the status is 2 and the result is "". A missing "statuscode" extra also
     * gives 2, and "payresult" may be null.
     */
    public void handleResultIntent(Intent callerIntent) {
        int statusCode = 2;
        String payResult = "";
        if (callerIntent != null) {
            statusCode = callerIntent.getIntExtra("statuscode", 2);
            payResult = callerIntent.getStringExtra("payresult");
        }
        notifyPayResult(statusCode, payResult);
    }

    /**
     * Delivers the result at most once. The callback is taken and cleared under the class lock,
     * which PayResultListener also uses, so only the first of the competing result paths reaches
     * the caller.
     */
    private void notifyPayResult(final int statusCode, final String payResult) {
        if (callBack == null) {
            return;
        }
        final PayCallBack _callBack;
        synchronized (RemotePayHelp.class) {
            _callBack = callBack;
            callBack = null;
        }
        if (_callBack == null) {
            return;
        }
        // Status 1000 consumes the callback but sends no statistics and no result to the caller.
        if (statusCode == 1000) {

            return;
        }

        StatApi.onEvent("rmt_pay_end", StringUtil.toList(requestId, sessionId, callerPackageName, Integer.toString(statusCode)));
        StatApi.onEvent("pay_end", StringUtil.toList(requestId, sessionId, Integer.toString(statusCode)));
        String targetPkgName = getRemotePkgName(payExtras);
        StatApi.onEvent("miniSDKSchemePayEnd", MiniWalletHelper.buildStatParams(orderInfo, null, callerPackageName + "_" + version, targetPkgName, String.valueOf(statusCode)));

        // Only status 0 records a pay-history entry. It holds the caller package, its md5, paid
        // "1" and the current time in milliseconds.
        if (statusCode == 0) {
            Map<String, String> payRecord = new HashMap<>();
            payRecord.put("packagename", callerPackageName);
            payRecord.put("version", "");
            payRecord.put("packagemd5", packageMd5);
            payRecord.put("paid", "1");
            payRecord.put("paytime", String.valueOf(System.currentTimeMillis()));
            MiniWalletHelper.getInstance(null).addPayHistory("launch_pay_success_history", payRecord);
        }

        // Posting to the main looper makes onPayResult run on the main thread, even when the
        // result arrives on a binder thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                _callBack.onPayResult(statusCode, payResult);
                List<String> ext = new ArrayList<>();
                ext.add(sessionId);
                ext.add(Integer.toString(statusCode));
                ext.add(requestId);
                ext.add("1");
                ext.add(callerPackageName);
                ext.add(version);
                // The pay type is encoded as AuthPay "1", PrePay "2", and "0" for Pay or null.
                ext.add((payType == PayType.AuthPay) ? "1" : (payType == PayType.PrePay ? "2" : "0"));
                StatApi.onBusinessEvent("DXMPay_BussSDK", ext);
            }
        });
    }

    /**
     * Controls which H5 URL is chosen and is passed on by ordinal, so reordering the constants
     * changes the value passed to the mini-app.
     */
    enum PayType {
        Pay,
        AuthPay,
        PrePay
    }


    /**
     * Receives Bundle events posted on the EventBus while an H5 payment is open, and completes
     * that payment on the helper it was given.
     */
    public static class PayResultListener {

        private RemotePayHelp helper;

        void setHelper(RemotePayHelp helper) {
            this.helper = helper;
        }


        public void onEventMainThread(Bundle payResultBundle) {
            String type = "";
            String payResult = "";
            Boolean isPayResult = false;
            if (payResultBundle != null) {
                type = payResultBundle.getString("key", "");
                // Only the keys "pay_result" and "auth_pay_result" count as results. Any other
                // bundle is ignored and the listener stays registered.
                if ("pay_result".equals(type) || "auth_pay_result".equals(type)) {
                    isPayResult = true;
                }
            }
            int statusCode = 2;
            if (isPayResult && helper != null) {
                EventBus.getInstance().unregister(this);
                // Reads "stateCode", defaulting to 2, and "order_no" from the JSON value. A parse
                // error gives status 2 with the exception message as the result, and a missing
                // value keeps status 2 and "".
                String resultJson = payResultBundle.getString("value");
                JSONObject jObj = null;
                if (resultJson != null) {
                    try {
                        jObj = new JSONObject(resultJson);
                        statusCode = jObj.optInt("stateCode", 2);
                        payResult = jObj.optString("order_no", "");
                    } catch (JSONException e) {
                        statusCode = 2;
                        payResult = e.getMessage();
                    }
                }
                List<String> ext = StringUtil.toList(payResult, StringUtil.getSessionId(), Integer.toString(statusCode));
                StatApi.onEvent("h5_pay_end", ext);
                StatApi.onEvent("pay_end", StringUtil.toList(helper.requestId, StringUtil.getSessionId(), Integer.toString(statusCode)));
                // Takes the helper's callback and clears it under the lock, as notifyPayResult
                // does.
                final PayCallBack cb;
                synchronized (RemotePayHelp.class) {
                    cb = helper.callBack;
                    helper.callBack = null;
                }
                if (cb != null) {
                    cb.onPayResult(statusCode, payResult);
                }
                List<String> event = new ArrayList<>();
                event.add(helper.sessionId);
                event.add(Integer.toString(statusCode));
                event.add(helper.requestId);
                // "2" marks the H5 route, where notifyPayResult sends "1". The caller package and
                // version fields are left empty here.
                event.add("2");
                event.add("");
                event.add("");
                event.add((helper.payType == PayType.AuthPay) ? "1" : (helper.payType == PayType.PrePay ? "2" : "0"));
                StatApi.onBusinessEvent("DXMPay_BussSDK", event);
            }
        }
    }
}
