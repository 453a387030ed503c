/*
 * Runs IM login, relogin, logout and an automatic reconnect loop on one named worker thread, so
 * these steps execute one at a time in submission order. A manual login validates and completes
 * the login info and device, authenticates through Connector, and may retry once after a domain
 * update. A relogin rebuilds the info from stored preferences instead. Connector results are
 * mapped to ResultCode values and handed to the caller's Callback on the main thread by the task
 * classes, which post to uiThreadHandler. The reconnect loop keeps backoff state (repeat exponent,
 * per-minute counter) that a successful login resets.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.constants.Category;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.manager.BizManager;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.LoginException;
import com.iqiyi.hcim.utils.PrefHelper;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关类, 包括自动登录和手动登录.
 * 用单线程池方式, 保证登录逻辑顺序执行
 */

public enum HCLogin {

    INSTANCE;

    /**
     * LoginTask and ReloginTask post their result tasks here, so every Callback method runs on the
     * main thread.
     */
    Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Login, relogin, the connector part of logout and the whole reconnect loop share this one
     * thread, so a running reconnect loop delays every task queued after it until the loop ends.
     */
    private ExecutorService singleThread = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "HCLogin-single");
                }
            }
    );

    public interface Callback {
        void onSuccess();

        void onFailure(ResultCode code);
    }

    public enum ResultCode {
        OK(200),
        TIMEOUT(201),
        AUTH_FAILED(202),
        STATE_ERROR(203),
        OTHER_ERROR(204);

        int codeValue = -1;
        String message;

        @Deprecated
        ResultCode(int value) {
            this.codeValue = value;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Stores the text on the shared enum constant and returns that constant, so the message
         * stays there until the next setMessage on the same constant.
         */
        public ResultCode setMessage(String message) {
            this.message = message;
            return this;
        }

        public int value() {
            return codeValue;
        }
    }

    private final static int WANT_AUTH = 0;
    private final static int WANT_NEGO = 1;
    private final static int WANT_TLS = 2;

    /**
     * Used as the starting exponent of the paopao backoff: the first reloginTime call raises it to
     * 0, giving a base of 3.7^0 = 1 second.
     */
    private static final int INIT_INTERVAL_POW = -1;
    private int autoLoginRepeatCount = INIT_INTERVAL_POW;
    /**
     * Start, in elapsedRealtime milliseconds, of the current one-minute window;
     * autoLoginCountPerMin counts reloginTime calls inside it.
     */
    private long autoLoginMinuteLine;
    private int autoLoginCountPerMin;
    private Random mRandom = new Random();


    /**
     * True while a reconnect loop is running; each pass of the loop reassigns it, and asyncRestart
     * reads it to avoid starting a second loop.
     */
    private boolean needToLoopRestart;
    private Future restartFuture;

    public static HCLogin getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String resource) {
        HCPrefUtils.setResource(context, resource);
    }

    /**
     * Falls back to a token kept under the "authcookie" preference key; a non-empty one is copied
     * into the auth-token preference so later reads find it there.
     */
    private boolean isCompatibleToken(Context context) {
        final String authCookie = PrefHelper.getString(context, "authcookie", "");
        if (!TextUtils.isEmpty(authCookie)) {
            HCPrefUtils.setAuthToken(context, authCookie);
            return true;
        }
        return false;
    }

    /**
     * A thrown LoginException is caught in loginOnThread and reported as AUTH_FAILED with this
     * message.
     */
    private void checkLoginParams(ImLoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount())) {
            throw new LoginException("auth account is null or empty.");
        }

        if (TextUtils.isEmpty(info.getToken())) {
            throw new LoginException("auth token is null or empty.");
        }
    }

    /**
     * The client version is always overwritten; extra is built only when the caller left it empty
     * and a qypid is configured, otherwise it stays as it was.
     */
    private void fillLoginInfo(ImLoginInfo info) {
        Context context = HCSDK.INSTANCE.getSDKContext();
        HCConfig config = HCSDK.INSTANCE.getConfig();
        info.setClientVersion(config.getClientVersion());

        if (!TextUtils.isEmpty(info.getExtra())) {
            return;
        }

        String qypid = config.getQypid();
        if (!TextUtils.isEmpty(qypid)) {
            try {
                // 通过qypid和sdk配置信息，创建json extra字符串.
                JSONObject json = new JSONObject();
                json.put("qypid", qypid);
                json.put("ts", StandardTimeUtils.getStandardTime());

                // Zero or empty option fields are omitted: with anonymous 1, app "x" and
                // multiterminal 0, the JSON gains "anon":1 and "app":"x" but no "mt".
                ImLoginInfo.Option option = info.getOption();
                if (option != null) {
                    if (option.anonymous != 0) {
                        json.put("anon", option.anonymous);
                    }
                    if (!TextUtils.isEmpty(option.app)) {
                        json.put("app", option.app);
                    }
                    if (option.multiterminal != 0) {
                        json.put("mt", option.multiterminal);
                    }
                }
                if (context != null) {
                    json.put("ip", HCTools.getIpAddress(context));
                }
                // The category key is always written, as an empty string when the configured array
                // is null or empty.
                if (config.getCategory() != null && config.getCategory().length > 0) {
                    final String encoded = Category.toBase64(config.getCategory());
                    json.put("category", encoded);
                } else {
                    json.put("category", "");
                }
                info.setExtra(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites id, platform, model and OS from the config; the device name is left as the caller
     * set it.
     */
    private void fillDevice(ImDevice device) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        device.setDeviceId(config.getUniqueId());
        device.setPlatform(config.getResource());
        device.setDeviceModel(Build.MODEL);
        device.setOs("android");
    }

    private Connector.LoginResult negoAndAuth(ImLoginInfo info,
                                              ImDevice device) {
        Connector connector = Connector.INSTANCE;
        int want;
        // With want starting at WANT_AUTH, negotiate(WANT_AUTH) returns true and the loop breaks
        // on its first pass, so authenticate follows directly; a false from negotiate would end
        // the login as OTHER_ERROR.
        for (want = WANT_AUTH; ; want++) {
            if (!negotiate(want)) {
                return Connector.LoginResult.OTHER_ERROR;
            }
            if (want == WANT_AUTH) {
                break;
            }
        }
        L.d("HCLogin negoAndAuth, prepare authenticate.");
        return connector.authenticate(info, device);
    }

    private boolean negotiate(int want) {
        boolean result = false;

        switch (want) {
            case WANT_AUTH:
                result = true;
                break;
            case WANT_NEGO:
                L.d("HCLogin negoAndAuth, prepare negotiate");
                Connector connector = Connector.INSTANCE;
                result = connector.negotiate();
                L.d("HCLogin negoAndAuth, negotiate result: "+result);
                break;
            case WANT_TLS:
                L.d("HCLogin negoAndAuth, prepare tls");
                Connector connTls = Connector.INSTANCE;
                result = connTls.testTls();
                break;
        }

        return result;
    }

    /**
     * Only for a manual login whose result code starts with "C" and is not "C00003", and only when
     * DomainManager.update() returns true, the full login runs once more with the same info and
     * device, and its result replaces the first. For example, code "C00001" on a manual login
     * retries; "C00003" or any auto login returns the first result.
     */
    private Connector.LoginResult loginBackup(Connector.LoginResult result,
                                              ImLoginInfo info,
                                              ImDevice device) {
        if (ImLoginInfo.LoginType.manual.equals(info.getLoginType())) {
            if (!TextUtils.isEmpty(result.getCode()) && result.getCode().startsWith("C")
                    && !"C00003".equals(result.getCode())) {
                if (DomainManager.getInstance().update()) {
                    L.d("loginBackup");
                    return loginImServer(info, device);
                }
            }
        }
        return result;
    }

    /**
     * Times the authentication, records a pingback with the success flag, elapsed milliseconds and
     * a JSON postscript, and resets the reconnect backoff on success.
     */
    private Connector.LoginResult loginImServer(ImLoginInfo info,
                                                ImDevice device) {
        final long startTime = SystemClock.elapsedRealtime();
        Connector.LoginResult result = negoAndAuth(info, device);

        long costTime = SystemClock.elapsedRealtime() - startTime;
        boolean isSuccess = shouldPingbackOkay(result);
        String postscript = getAuthPostscript(result.getMessage(), result.getMid());
        String app = null;
        ImLoginInfo.Option option = info.getOption();
        if (option != null) {
            app = option.app;
        }
        IMPingBackManager.getInstance().addLoginPingBack(
                isSuccess, costTime, result.getCode(), postscript, app);
        QuillHelper.write("Login result: "+result);
        if (isSuccess) {
            resetRepeatCount();
        }
        // REPEAT_LOGIN is reported as OK, and SOCKET_TIMEOUT becomes SESSION_TIMEOUT carrying the
        // same code and message, so callers of this method never receive those two values.
        switch (result) {
            case REPEAT_LOGIN:
                result = Connector.LoginResult.OK;
                break;
            case SOCKET_TIMEOUT:
                result = Connector.LoginResult.SESSION_TIMEOUT
                        .setCode(result.getCode())
                        .setMessage(result.getMessage());
                break;
        }
        return result;
    }

    /**
     * Four results count as success for the pingback and the backoff reset, NOT_LAST_DEVICE among
     * them.
     */
    private boolean shouldPingbackOkay(Connector.LoginResult result) {
        return Connector.LoginResult.OK.equals(result)
                || Connector.LoginResult.ALREADY_CONNECTED.equals(result)
                || Connector.LoginResult.NOT_LAST_DEVICE.equals(result)
                || Connector.LoginResult.REPEAT_LOGIN.equals(result);
    }

    /**
     * Validation and filling happen before any network work, so a missing account or token fails
     * without connecting.
     */
    final Connector.LoginResult loginOnThread(ImLoginInfo info,
                                              ImDevice device) {
        Connector.LoginResult result;
        try {
            checkLoginParams(info);
            fillLoginInfo(info);
            fillDevice(device);

            String appName = info.getClientVersion();
            L.df("HCLogin loginOnThread, %s (%s)",
                    info.getAccount(), appName);

            result = loginImServer(info, device);
            result = loginBackup(result, info, device);
        } catch (LoginException e) {
            L.e("HCLogin loginOnThread", e);
            result = Connector.LoginResult.AUTH_FAILED.setMessage(e.getMessage());
        } catch (Exception e) {
            L.e("HCLogin loginOnThread", e);
            String clsName = e.getClass().getSimpleName();
            result = Connector.LoginResult.OTHER_ERROR
                    .setCode(clsName)
                    .setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * A null callback means the result is dropped without logging.
     */
    final void processLoginResult(Connector.LoginResult result,
                                  Callback cb) {
        if (cb == null) {
            return;
        }

        // Any result not listed here, such as NOT_LAST_DEVICE, calls neither callback method.
        switch (result) {
            case OK:
            case ALREADY_CONNECTED: {
                L.d("HCLogin processLoginResult, success");
                cb.onSuccess();
                break;
            }
            case SESSION_TIMEOUT: {
                L.d("HCLogin processLoginResult, timeout");
                cb.onFailure(ResultCode.TIMEOUT.setMessage(result.getMessage()));
                break;
            }
            case AUTH_FAILED: {
                // Formatted as "code - message", e.g. code "C00003" with message "bad token" gives
                // "C00003 - bad token"; STATE_ERROR below passes no message.
                String errMsg = result.getCode() + " - " + result.getMessage();
                L.d("HCLogin processLoginResult, auth failed: "+errMsg);
                cb.onFailure(ResultCode.AUTH_FAILED.setMessage(errMsg));
                break;
            }
            case STATE_ERROR: {
                L.d("HCLogin processLoginResult, state error.");
                cb.onFailure(ResultCode.STATE_ERROR);
                break;
            }
            case OTHER_ERROR: {
                String errMsg = result.getCode() + " - " + result.getMessage();
                L.d("HCLogin processLoginResult, other error: "+errMsg);
                cb.onFailure(ResultCode.OTHER_ERROR.setMessage(errMsg));
                break;
            }
        }
    }

    /**
     * Builds an auto-type login entirely from the stored uid, token and extra, without
     * checkLoginParams or fillLoginInfo.
     */
    private ImLoginInfo reloginInfo() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();
        String uid = HCPrefUtils.getUid(context);
        String token = HCPrefUtils.getAuthToken(context);
        String extra = HCPrefUtils.getQimExtra(context);

        ImLoginInfo info = new ImLoginInfo(uid, token,
                ImLoginInfo.LoginType.auto);
        info.setExtra(extra);
        info.setClientVersion(config.getClientVersion());

        int connState = ConnState.INSTANCE.getState();
        String stateStr = ConnState.getStateContent(connState);
        L.df("HCLogin reloginOnThread QIM, userId: %s, state: %s, extra: %s",
                info.getAccount(), stateStr, info.getExtra());
        return info;
    }

    private ImDevice reloginDevice() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();
        String deviceName = HCPrefUtils.getDeviceName(context);

        ImDevice device = new ImDevice();
        device.setDeviceId(config.getUniqueId());
        device.setPlatform(config.getResource());
        device.setDeviceName(deviceName);
        device.setDeviceModel(Build.MODEL);
        device.setOs("android");
        return device;
    }

    /**
     * The order matters: INIT state is rejected first, then a missing token with no legacy cookie
     * fails before any network work, and only then is an unexpected state overwritten and the
     * login sent. Unlike loginOnThread there is no try/catch and no loginBackup retry here.
     */
    final Connector.LoginResult reloginOnThread() {
        if (ConnState.INSTANCE.isInitState()) {
            return Connector.LoginResult.STATE_ERROR.setMessage("Current state is INIT.");
        }

        Context context = HCSDK.INSTANCE.getSDKContext();
        String token = HCPrefUtils.getAuthToken(context);
        if (TextUtils.isEmpty(token)) {
            if (!isCompatibleToken(context)) {
                final String errMsg = "auth token is null or empty.";
                L.e("HCLogin reloginOnThread, error: " + errMsg);
                return Connector.LoginResult.AUTH_FAILED.setMessage(errMsg);
            }
        }

        // An unexpected connection state is replaced with 6002 before the login is attempted.
        if (ConnState.INSTANCE.isOtherState()) {
            int connState = ConnState.INSTANCE.getState();
            String stateStr = ConnState.getStateContent(connState);
            L.e("HCLogin reloginOnThread, other state: " + stateStr);
            ConnState.INSTANCE.setConnState(6002);
        }

        L.d("reloginOnThread");
        return loginImServer(reloginInfo(), reloginDevice());
    }

    public String getAuthPostscript(String info, String mid) {
        JSONObject postscript = new JSONObject();
        try {
            postscript.put("info", info);
            postscript.put("mid", mid);
        } catch (JSONException e) {
            L.e("HCTools getAuthPostscript", e);
        }
        return postscript.toString();
    }

    /**
     * Does nothing until a reconnect loop has been submitted at least once; the exponent is reset
     * only together with cancelling that future. On a success inside the loop itself, this cancels
     * and interrupts the loop's own running task.
     */
    public void resetRepeatCount() {
        if (restartFuture != null) {
            autoLoginRepeatCount = INIT_INTERVAL_POW;
            restartFuture.cancel(true);
        }
    }

    /**
     * Returns a delay in milliseconds. Outside paopao it is fixed: 800 when the app is in the
     * foreground, 3000 otherwise.
     */
    private double reloginTime() {
        if (!BizManager.getInstance().isPaopao()) {
            boolean fg = HCTools.isRunningForeground(HCSDK.INSTANCE.getSDKContext());
            return fg ? 800 : 3000;
        }

        // The exponent stops at 4, so the base grows 1, 3.7, 13.69, 50.65, then 187.4 seconds and
        // stays there.
        if (autoLoginRepeatCount < 4) {
            ++autoLoginRepeatCount;
        }
        long now = SystemClock.elapsedRealtime();
        // The window runs one minute from its first call; the fourth call inside it sleeps 30
        // seconds on the calling thread before the delay is computed.
        if (now - autoLoginMinuteLine <= TimeUnit.MINUTES.toMillis(1)) {
            ++autoLoginCountPerMin;
            if (autoLoginCountPerMin >= 4) {
                HCTools.sleep(30, TimeUnit.SECONDS);
                L.d("HCLogin reloginTime, silence xxx");
            }
        } else {
            autoLoginMinuteLine = now;
            autoLoginCountPerMin = 1;
        }
        // Jitter is a non-negative random value reduced modulo half the base, so the delay lies in
        // [base, 1.5*base): with exponent 0 it is 1.0 to 1.5 seconds, and at the cap about 187 to
        // 281 seconds.
        double result = Math.pow(3.7, autoLoginRepeatCount);
        double x = mRandom.nextInt() + mRandom.nextDouble();
        result += Math.abs(x) % (result / 2.0);
        L.df("HCLogin reloginTime, result: %.2f sec", result);
        return result * 1000.0;
    }

    /**
     * Only the two timeout results ask for another pass, so an auth or state failure ends the
     * reconnect loop.
     */
    private boolean isLoginTimeout(Connector.LoginResult result) {
        boolean loginFailed = false;

        if (Connector.LoginResult.SOCKET_TIMEOUT.equals(result)
                || Connector.LoginResult.SESSION_TIMEOUT.equals(result)) {
            loginFailed = true;
        }

        return loginFailed;
    }

    /**
     * @return true - 需要重连, false - 无需再次重连
     */
    private boolean restart(double delayTime) {
        L.d("HCLogin restart, begin.");

        // Returns false at once when no connector address is configured, which stops the loop.
        boolean needRestart = false;

        try {
            // 检测连接地址是否为空
            if (TextUtils.isEmpty(DomainManager.getInstance().connector())) {
                return false;
            }

            // In INIT state, any existing QIM connection is dropped and a new socket is opened; a
            // failed connect asks for another pass.
            if (ConnState.INSTANCE.isInitState()) {
                if (Connector.INSTANCE.isQimConnected()) {
                    Connector.INSTANCE.disconnect();
                }
                QuillHelper.writeLog("HCLogin, restart, connect socket.");
                if (!Connector.INSTANCE.connectSocket().isSuccess()) {
                    needRestart = true;
                }
            }

            // When the state is invalid, the connection is dropped and a relogin from stored
            // credentials runs; its outcome replaces the flag set by the socket step.
            if (ConnState.INSTANCE.isInvalidState()) {
                Connector.INSTANCE.disconnect();
                Connector.LoginResult loginResult = reloginOnThread();
                needRestart = isLoginTimeout(loginResult);
            }
        } catch (Exception e) {
            // An exception keeps whatever needRestart held when it was thrown.
            L.e("HCLogin restart", e);
        }

        // The backoff computed before this attempt is slept here, after it, so the next pass
        // starts only when the delay has elapsed.
        if (needRestart) {
            L.df("HCLogin restart, delay: %.2f needRestart: %s",
                    delayTime / 1000.0, needRestart);
            HCTools.sleep((long) delayTime, TimeUnit.MILLISECONDS);
        }

        return needRestart;
    }

    /**
     * The flag and the pending future keep a second loop from being submitted while one is queued
     * or running; it is not synchronized, since the flag is set inside the task.
     */
    public void asyncRestart() {
        // Read on the caller's thread; the flag only becomes true once the task starts, so between
        // submit and start only the pending future blocks a second loop.
        if (needToLoopRestart || (restartFuture != null && !restartFuture.isDone())) {
            return;
        }

        try {
            restartFuture = singleThread.submit(new Runnable() {
                @Override
                public void run() {
                    needToLoopRestart = true;
                    L.d("HCLogin asyncRestart, loop start.");
                    // Each pass first computes the delay (which may itself sleep 30 seconds), then
                    // tries once; the loop ends when restart returns false, the app leaves the
                    // foreground or the network is down.
                    while (needToLoopRestart) {
                        needToLoopRestart = restart(reloginTime());

                        Context context = HCSDK.INSTANCE.getSDKContext();
                        boolean isFrontend = HCTools.isRunningForeground(context);
                        boolean isNetworkOk = HCTools.isNetworkConnected(context);
                        if (!isFrontend || !isNetworkOk) {
                            needToLoopRestart = false;
                        }
                    }
                    L.d("HCLogin asyncRestart, loop stop.");
                }
            });
        } catch (Throwable e) {
            L.e("HCLogin asyncRestart", e);
        }
    }

    public void login(ImLoginInfo info, ImDevice device,
                      Callback cb) {
        // A manual login resets the backoff and cancels any submitted reconnect future before its
        // own task is queued.
        if (ImLoginInfo.LoginType.manual.equals(info.getLoginType())) {
            resetRepeatCount();
        }
        singleThread.execute(new LoginTask(this, info, device, cb));
    }

    public void logout(Callback cb) {
        // The connector logout is queued and skipped in INIT state, while the stored uid and token
        // are cleared and onSuccess runs at once on the calling thread, before this queued task
        // has run.
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                if (!ConnState.getInstance().isInitState()) {
                    Connector.INSTANCE.logout();
                }
            }
        });

        Context context = HCSDK.INSTANCE.getSDKContext();
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");
        L.d("HCLogin logout");
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public void relogin(final Callback cb) {
        // Queued behind any earlier login work; ReloginTask posts the result back to the main
        // thread.
        singleThread.execute(new ReloginTask(this, cb));
    }

}
