/*
 * Tracks the IM connection state as one of four codes (6000 INIT, 6001 VALID, 6002 INVALID, 6003
 * READY, as getStateContent maps them), kept in preferences through HCPrefUtils, so getConnState
 * reads storage on each call, plus an in-memory copy. The single enum instance needs a Context
 * from initConnState first; until then reads report 6000 and only the cache changes. Login,
 * logout, ping, network and socket callbacks move the state, store or clear credentials, and
 * announce changes as local broadcasts; three of them also reach an optional listener.
 */
package com.iqiyi.hcim.service.conn;

import android.content.Context;
import android.os.SystemClock;

import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;

public enum ConnState implements ConnStateInterface {

    INSTANCE;

    private Context context;

    private ConnStateListener listener;

    /**
     * In-memory copy of the last value passed to setConnState; it starts at INIT and is updated
     * even when no Context is set, so it can differ from getConnState, which returns 6000 while
     * context is null.
     */
    private int connStateCache = 6000;

    public static ConnState getInstance() {
        return INSTANCE;
    }

    public static String getStateContent(int state) {
        switch (state) {
            case 6000:
                return "INIT";
            case 6001:
                return "VALID";
            case 6002:
                return "INVALID";
            case 6003:
                return "READY";
            default:
                // Unknown codes come back as their decimal text, e.g. 6004 gives "6004".
                return "" + state;
        }
    }

    public static void initConnState(Context context) {
        // Only the first non-null Context is kept; a call with null leaves the field unset, so a
        // later call can still set it.
        if (INSTANCE.context == null) {
            INSTANCE.context = context;
        }
    }

    public int getConnState() {
        if (context == null) return 6000;
        return HCPrefUtils.getConnState(context);
    }

    /**
     * Return the cached value of connection state.
     */
    public int getConnStateCache() {
        return connStateCache;
    }

    @Override
    public int getState() {
        return getConnState();
    }

    public boolean isInitState() {
        return getConnState() == 6000;
    }

    public boolean isInvalidState() {
        return getConnState() == 6002;
    }

    public boolean isOtherState() {
        int state = getConnState();
        // True for READY (6003) and for any code outside the four known ones.
        return state != 6000 && state != 6001 && state != 6002;
    }

    public boolean isValidState() {
        return getConnState() == 6001;
    }

    @Override
    public void onAlreadyLoggedIn() {
        QuillHelper.write("ConnState onAlreadyLoggedIn");
        setConnState(6001);
        BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.user.login");
    }

    @Override
    public void onLoginIncorrect() {
        QuillHelper.write("ConnState onLoginIncorrect");
        setConnState(6000);
        // Uid and token are cleared after the reset to INIT, so a later login has to supply fresh
        // credentials.
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");
        BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.user.login.incorrect");
        if (listener != null) listener.onLoginIncorrect();
    }

    @Override
    public void onLoginSuccess(ImLoginInfo loginInfo, ImDevice device) {
        QuillHelper.write("ConnState onLoginSuccess");
        // loginInfo and device are dereferenced directly, so both must be non-null. Credentials
        // and device data are persisted before the pingback manager, receiver, send queue and
        // heartbeat are initialized, and the state is set to VALID only after those steps, just
        // before the broadcast and the listener callback.
        String uid = loginInfo.getAccount();
        HCPrefUtils.setUid(context, uid);
        HCPrefUtils.setAuthToken(context, loginInfo.getToken());
        HCPrefUtils.setQimExtra(context, loginInfo.getExtra());
        HCPrefUtils.setResource(context, device.getPlatform());
        HCPrefUtils.setDeviceName(context, device.getDeviceName());
        HCPrefUtils.setConnectStartTime(context, SystemClock.elapsedRealtime());

        IMPingBackManager.getInstance().init(uid);

        HCReceiver.INSTANCE.initReceiver();
        HCSender.INSTANCE.initMessageQueue();
        HeartbeatState.onLoginSuccess();

        setConnState(6001);

        BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.user.login");
        if (listener != null) listener.onLoginSuccess(loginInfo, device);
    }

    @Override
    public void onLoginTimeout() {
        QuillHelper.write("ConnState onLoginTimeout");
        int state = getState();
        // 正在初始化、初始化成功、Ready for message
        if (state == 6000 || state == 6001 || state == 6003) {
            setConnState(6002);
            BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.user.login.timeout");
        }
    }

    @Override
    public void onLogout() {
        QuillHelper.write("ConnState onLogout");
        setConnState(6000);
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");
        BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.user.logout");
        if (listener != null) listener.onLogout();
    }

    @Override
    public void onNetworkDisconnected() {
        QuillHelper.write("ConnState onNetworkDisconnected");
        // Only VALID drops to INVALID; INIT and READY are left as they are.
        if (getState() == 6001) setConnState(6002);
    }

    @Override
    public void onPingFailure() {
        QuillHelper.write("ConnState onPingFailure");
        if (getState() == 6001) setConnState(6002);
        if (context != null) BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.connect.ping.timeout");
    }

    @Override
    public void onPingSuccess() {
        QuillHelper.write("ConnState onPingSuccess");
        if (context != null) BroadcastUtils.sendTo(context, "com.iqiyi.hotchat.connect.ping.success");
    }

    @Override
    public void onSocketClosedOnError() {
        QuillHelper.write("ConnState onSocketClosedOnError");
        int state = getState();
        if (state == 6001) setConnState(6002);
    }

    public void setConnState(int state) {
        if (context != null) {
            HCPrefUtils.setConnState(context, state);
        }
        // The cache is written even without a Context, so it still follows changes made before
        // initConnState.
        connStateCache = state;
    }

    public void setConnStateListener(ConnStateListener listener) {
        this.listener = listener;
    }

    public void setInvalid() {
        if (getState() == 6001) setConnState(6002);
    }

    public interface ConnStateListener {
        void onLoginIncorrect();

        void onLoginSuccess(ImLoginInfo loginInfo, ImDevice device);

        void onLogout();
    }

}
