/*
 * Serves binder requests from other apps on the main looper: login info, interface version, an
 * interflow object, an authorization check, a package signature check and a token request.
 * Requests needing later replies register the caller's binder in a shared RemoteCallbackList.
 * Deferred work is posted as messages (1 token, 2 signature check, 3 auth result relay). Each
 * result is sent by transacting a code (20 token, 24 signature, 26 auth) to every registered
 * callback, not only the requester. release kills the list.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.interflow.InterflowHandler;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.interflowsdk.InterflowHelper;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;
import com.iqiyi.passportsdk.interflowsdk.util.CallerVerifier;
import com.iqiyi.passportsdk.interflowsdk.utils.InterflowCrypto;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.SimpleResultCallback;
import com.iqiyi.psdk.base.logging.PassportLog;

public class TransactHandler extends Handler {

    /**
     * Shared by all requests, so each broadcast reaches every caller still registered; entries are
     * removed only by a failed signature check, unregisterCallback or release.
     */
    private RemoteCallbackList<InterflowCallback> callbacks = new RemoteCallbackList<>();

    TransactHandler() {
        // Binding to the main looper makes every handleMessage call, and therefore every
        // broadcast, run on the main thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                handleGetInterflowToken(msg);
                break;
            case 2:
                handleSignCheck(msg);
                break;
            case 3:
                sendBundleMessage(msg);
                break;
            default:

                break;
        }
    }

    /**
     * Nothing is written to reply; the answer goes back later as a code 26 broadcast. A null
     * bundle gives a null agent type, which InterflowHandler treats as needing authorization.
     */
    void handleCheckAuth(Parcel data, Parcel reply) {
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        String callAppAgentType = bundle == null ? null : bundle.getString("KEY_CALL_APP_AGENTTYPE");
        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);

        InterflowHandler interflowHandler = new InterflowHandler();
        interflowHandler.checkAuth(callAppAgentType, new SimpleResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A null result is treated as authorization needed.
                if (result == null) {
                    returnAuthResult(true);
                } else {
                    returnAuthResult(result.booleanValue());
                }
            }
        });

    }

    /**
     * Only the binder is read from data; the agent type comes from the caller, and the check runs
     * later on the main thread as message 2 carrying {agentType, callback}.
     */
    void requestSignCheck(Parcel data, String agentType) {
        IBinder binder = data.readStrongBinder();

        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);

        Message.obtain(this, 2, new Object[]{agentType, callback}).sendToTarget();
    }

    /**
     * Reports interface version 5, the same value getInterflowObj puts under
     * KEY_INTERFLOW_VERSION.
     */
    void getVersion(Parcel data, Parcel reply) {
        reply.writeInt(5);
    }

    /**
     * The bundle is read before the binder, matching the order in which the parcel was written.
     * The request id travels boxed as a Long in msg.obj and is unboxed in handleGetInterflowToken.
     */
    void handleGetToken(Parcel data) {
        Bundle params = data.readBundle(InterflowObj.class.getClassLoader());
        long requestId = params.getLong("KEY_INTERFLOW_REQUEST_ID");

        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);
        Message.obtain(this, 1, requestId).sendToTarget();
    }

    /**
     * Answers synchronously in reply. The login name is encrypted with the caller's request id as
     * the key, the same keying used for the token.
     */
    void getInterflowObj(Parcel data, Parcel reply) {
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());

        long requestId = bundle.getLong("KEY_INTERFLOW_REQUEST_ID");
        InterflowObj interflowObj = new InterflowObj();
        interflowObj.isIqiyiLogin = PassportManager.isLoggedIn();
        interflowObj.iqiyiLoginName = InterflowCrypto.encryptWithKey(UserInfoHelper.getUname(), requestId);

        Bundle returnBundle = new Bundle();
        returnBundle.putInt("KEY_INTERFLOW_VERSION", 5);
        returnBundle.putParcelable("KEY_INTERFLOW_OBJ", interflowObj);
        reply.writeBundle(returnBundle);
    }

    /**
     * Answers synchronously with the login state and the unencrypted user id, name and icon.
     */
    void getLoginInfo(Parcel data, Parcel reply) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INFO_ISLOGIN", PassportManager.isLoggedIn());
        bundle.putString("KEY_INFO_UID", UserInfoHelper.getUserId());
        bundle.putString("KEY_INFO_UNAME", UserInfoHelper.getUname());
        bundle.putString("KEY_INFO_UICON", UserInfoHelper.getIcon());
        reply.writeBundle(bundle);
    }

    /**
     * Carries the same login fields as getLoginInfo plus the auth flag. It is posted as message 3
     * so the broadcast runs on the main thread whichever thread delivered the auth result.
     */
    private void returnAuthResult(boolean needIqiyiAuth) {
        PassportLog.logDebug("TransactHandler: ", "returnIfNeedAuthMsgToCallApp: " + needIqiyiAuth);
        Bundle bundle = new Bundle();

        bundle.putBoolean("KEY_INFO_ISLOGIN", PassportManager.isLoggedIn());
        bundle.putString("KEY_INFO_UID", UserInfoHelper.getUserId());
        bundle.putString("KEY_INFO_UNAME", UserInfoHelper.getUname());
        bundle.putString("KEY_INFO_UICON", UserInfoHelper.getIcon());

        bundle.putBoolean("KEY_NEED_IQIYI_AUTH", needIqiyiAuth);

        Message.obtain(this, 3, bundle).sendToTarget();
    }

    /**
     * The bundle is copied into a fresh parcel for the code 26 broadcast, and the parcel is
     * recycled in finally even if broadcasting throws.
     */
    private void sendBundleMessage(Message msg) {
        Bundle bundle = (Bundle) msg.obj;

        Parcel data = Parcel.obtain();
        data.writeBundle(bundle);
        try {
            broadcastToCallbacks(26, data);
        } finally {
            data.recycle();
        }
    }

    /**
     * Success and failure both use code 20. Failure sends failMsg "neterr"; success sends an
     * InterflowObj whose token is encrypted with the request id.
     */
    private void handleGetInterflowToken(Message msg) {
        final long requestId = (long) msg.obj;
        InterflowHelper.requestOptToken(new InterflowTokenCallback() {
            @Override
            public void onFail() {
                Parcel data = Parcel.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("failMsg", "neterr");
                data.writeBundle(bundle);
                try {
                    broadcastToCallbacks(20, data);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGetInterflowToken(String token) {
                String interflowToken = InterflowCrypto.encryptWithKey(token, requestId);
                Bundle returnBundle = new Bundle();
                InterflowObj interflowObj = new InterflowObj();
                interflowObj.interflowToken = interflowToken;
                returnBundle.putParcelable("KEY_INTERFLOW_OBJ", interflowObj);
                Parcel data = Parcel.obtain();
                data.writeBundle(returnBundle);
                try {
                    broadcastToCallbacks(20, data);
                } finally {
                    data.recycle();
                }
            }
        });
    }

    /**
     * If CallerVerifier already accepts this agent type and computed signature, code 200 is
     * broadcast with no network call. Otherwise the server verifies it: success caches the
     * signature and broadcasts 200. With the skip flag set, both failure paths are routed to
     * onSuccess. Otherwise a failure broadcasts the error and then drops the requester's callback.
     */
    private void handleSignCheck(Message msg) {
        final Object[] args = (Object[]) msg.obj;
        final String agentType = (String) args[0];
        final InterflowCallback callback = (InterflowCallback) args[1];
        final String sign = PackageSignUtils.computeSign(PassportManager.getAppContext(), agentType);

        if (CallerVerifier.isAuthorized(agentType, sign)) {
            PassportLog.logDebug("registerGameSign", "isAuthorized");
            Parcel data = Parcel.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("code", 200);
            data.writeBundle(bundle);
            try {
                broadcastToCallbacks(24, data);
            } finally {
                data.recycle();
            }
            return;
        }
        InterflowHelper.verifyGameSign(agentType, sign, new SimpleCallback() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                if (PackageSignUtils.isSkipSignCheck()) {
                    PassportLog.logDebug("registerGameSign", "skipCheckSign");
                    onSuccess();
                } else {
                    Parcel data = Parcel.obtain();
                    Bundle bundle = new Bundle();
                    // errCode must be a decimal integer here; any other text makes parseInt throw
                    // NumberFormatException.
                    bundle.putInt("code", Integer.parseInt(errCode));
                    bundle.putString("msg", errMsg);
                    data.writeBundle(bundle);
                    try {
                        broadcastToCallbacks(24, data);
                    } finally {
                        data.recycle();
                    }
                    // Unregistering after the broadcast lets the requester still receive its
                    // failure result.
                    callbacks.unregister(callback);
                }
            }

            @Override
            public void onNetworkError() {
                if (PackageSignUtils.isSkipSignCheck()) {
                    PassportLog.logDebug("registerGameSign", "skipCheckSign");
                    onSuccess();
                } else {
                    Parcel data = Parcel.obtain();
                    Bundle bundle = new Bundle();
                    // The network-error bundle has msg but no code key, unlike the other code 24
                    // replies.
                    bundle.putString("msg", "neterr");
                    data.writeBundle(bundle);
                    try {
                        broadcastToCallbacks(24, data);
                    } finally {
                        data.recycle();
                    }
                    callbacks.unregister(callback);
                }
            }

            @Override
            public void onSuccess() {
                PackageSignUtils.cacheSign(agentType, sign);
                Parcel data = Parcel.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("code", 200);
                data.writeBundle(bundle);
                try {
                    broadcastToCallbacks(24, data);
                } finally {
                    data.recycle();
                }
            }
        });
    }

    /**
     * beginBroadcast and finishBroadcast must stay paired around the loop. A RemoteException from
     * one callback is printed, and the loop moves on to the rest. Each transact uses flags 0 and a
     * null reply, so it is a two-way call whose reply is not read.
     */
    private void broadcastToCallbacks(int code, Parcel dataPacket) {
        int count = callbacks.beginBroadcast();
        int index = 0;
        while (index < count) {
            try {
                callbacks.getBroadcastItem(index).transact(code, dataPacket, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            index++;
        }
        callbacks.finishBroadcast();

    }

    /**
     * A fresh wrapper is enough because RemoteCallbackList finds entries by their asBinder()
     * value, not by the wrapper object.
     */
    void unregisterCallback(Parcel data) {
        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.unregister(callback);
    }


    /**
     * kill() unregisters every callback and disables the list, so later register calls on it fail.
     */
    public void release() {
        if (callbacks != null) {
            callbacks.kill();
        }
    }

}
