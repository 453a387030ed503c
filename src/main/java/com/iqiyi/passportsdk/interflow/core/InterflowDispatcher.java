package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.interflowsdk.InterflowHelper;
import com.iqiyi.passportsdk.interflowsdk.util.CallerVerifier;
import com.iqiyi.passportsdk.interflowsdk.utils.InterflowCrypto;
import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PassportLog;

/**
 * Service-side handler that keeps the remote client callbacks and answers their requests.
 * Synchronous queries (version, login object, user info) write straight into the reply parcel.
 * Registration calls add the client binder to a RemoteCallbackList and post a message, so the
 * token request or signature check runs on the main looper. Results go back through broadcast,
 * which sends to every registered callback and not just the one that asked: code 20 for tokens and
 * code 24 for sign-check and login results.
 */
public class InterflowDispatcher extends Handler{
    private RemoteCallbackList<InterflowCallback> callbacks;

    public InterflowDispatcher() {
        super(Looper.getMainLooper());
        callbacks = new RemoteCallbackList<>();
    }

    public void unregisterCallback(Parcel data) {
        IBinder binder = data.readStrongBinder();
        // Wrapping the binder again is enough to find the entry, because RemoteCallbackList
        // matches on asBinder.
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.unregister(callback);
    }

    public void writeVersion(Parcel data, Parcel reply) {
        // The value 4 matches the KEY_INTERFLOW_VERSION written in writeLoginObject.
        reply.writeInt(4);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 请求 token
                requestToken(msg);
                break;
            case 2: // 校验签名
                checkSignAndReply(msg);
                break;

        }
    }

    public void writeLoginObject(Parcel data, Parcel reply) {
        // 返回登录对象，给官方 SDK
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        // Same key the client uses for decryption, so the user name is only readable by the caller
        // that sent this key.
        long requestKey = bundle.getLong("KEY_INTERFLOW_REQUEST_ID");

        InterflowObj obj = new InterflowObj();
        obj.isIqiyiLogin = PassportManager.isLoggedIn();
        obj.iqiyiLoginName = InterflowCrypto.encryptWithKey(UserInfoHelper.getUname(), requestKey);

        Bundle res = new Bundle();
        res.putInt("KEY_INTERFLOW_VERSION", 4);
        res.putParcelable("KEY_INTERFLOW_OBJ", obj);
        reply.writeBundle(res);
    }

    public void writeUserInfo(Parcel data, Parcel reply) {
        Bundle res = new Bundle();
        res.putBoolean("KEY_INFO_ISLOGIN", PassportManager.isLoggedIn());
        res.putString("KEY_INFO_UID", UserInfoHelper.getUserId());
        res.putString("KEY_INFO_UNAME", UserInfoHelper.getUname());
        res.putString("KEY_INFO_UICON", UserInfoHelper.getIcon());

        reply.writeBundle(res);
    }

    private void checkSignAndReply(Message msg) {
        final Object[] args = (Object[]) msg.obj;
        final String packageName = (String) args[0];
        final InterflowCallback callback = (InterflowCallback) args[1];
        // The signature is computed locally from the package name and then checked, first against
        // the cache and then remotely.
        final String sign = PackageSignUtils.computeSign(PassportManager.getAppContext(), packageName);
        // 首先检查已缓存的 sign
        if (CallerVerifier.isAuthorized(packageName, sign)) {
            PassportLog.logDebug("registerGameSign", "isAuthorized");
            Parcel reply = Parcel.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("code", 200);
            reply.writeBundle(bundle);
            try {
                broadcast(24, reply);
            } finally {
                reply.recycle();
            }
        } else {
            InterflowHelper.verifyGameSign(packageName, sign, new SimpleCallback() {
                @Override
                public void onFailed(String code, String msg) {
                    // When sign checking is skipped, both failure paths fall through to onSuccess.
                    // That caches the sign and reports code 200.
                    if (PackageSignUtils.isSkipSignCheck()) {
                        PassportLog.logDebug("registerGameSign", "skipCheckSign");
                        onSuccess();
                        return;
                    }
                    Parcel reply = Parcel.obtain();
                    Bundle bundle = new Bundle();
                    // The server code string is sent back to the client as an int under "code".
                    bundle.putInt("code", Integer.parseInt(code));
                    bundle.putString("msg", msg);
                    reply.writeBundle(bundle);
                    try {
                        broadcast(24, reply);
                    } finally {
                        reply.recycle();
                    }
                    // A client that fails verification is dropped after it has received the
                    // failure broadcast.
                    callbacks.unregister(callback);
                }

                @Override
                public void onNetworkError() {
                    if (PackageSignUtils.isSkipSignCheck()) {
                        PassportLog.logDebug("registerGameSign", "skipCheckSign");
                        onSuccess();
                        return;
                    }
                    Parcel reply = Parcel.obtain();
                    Bundle bundle = new Bundle();
                    // No "code" is put here, so InterflowHandler reads 0 and treats this as a
                    // failure with message "neterr".
                    bundle.putString("msg", "neterr");
                    reply.writeBundle(bundle);
                    try {
                        broadcast(24, reply);
                    } finally {
                        reply.recycle();
                    }
                    callbacks.unregister(callback);
                }

                @Override
                public void onSuccess() {
                    // Once cached, the next request from the same package and sign passes the
                    // isAuthorized check without a network call.
                    PackageSignUtils.cacheSign(packageName, sign);
                    // 回复 client 注册成功
                    Parcel reply = Parcel.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 200);
                    reply.writeBundle(bundle);
                    try {
                        broadcast(24, reply);
                    } finally {
                        reply.recycle();
                    }
                }
            });
        }
    }

    public void registerCallback(Parcel data) {
        // The bundle has to be read before the binder, because the client writes them in that
        // order.
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        long requestKey = bundle.getLong("KEY_INTERFLOW_REQUEST_ID");
        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);
        Message
                .obtain(this, 1, requestKey)
                .sendToTarget();
    }

    public void registerCallbackAndRequest(Parcel data, String packageName) {
        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);
        Message
                .obtain(this, 2, new Object[]{packageName, callback})
                .sendToTarget();
    }

    private void requestToken(Message msg) {
        // The key is boxed as a Long by registerCallback.
        final long requestKey = (Long) msg.obj;
        InterflowHelper.requestOptToken(new InterflowTokenCallback() {
            @Override
            public void onFail() {
                Parcel reply = Parcel.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("failMsg", "neterr");
                reply.writeBundle(bundle);
                try {
                    broadcast(20, reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onGetInterflowToken(String interflowToken) {
                // The raw token never leaves the process. Each client decrypts it with its own
                // request key.
                String encryptedToken = InterflowCrypto.encryptWithKey(interflowToken, requestKey);
                Bundle bundle = new Bundle();
                InterflowObj obj = new InterflowObj();
                obj.interflowToken = encryptedToken;
                bundle.putParcelable("KEY_INTERFLOW_OBJ", obj);

                Parcel reply = Parcel.obtain();
                reply.writeBundle(bundle);
                try {
                    broadcast(20, reply);
                } finally {
                    reply.recycle();
                }
            }
        });
    }

    private void broadcast(int code, Parcel parcel) {
        // beginBroadcast and finishBroadcast must be paired. A RemoteException from one client is
        // caught so the remaining clients are still called.
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i ++) {
            InterflowCallback callback = callbacks.getBroadcastItem(i);
            try {
                callback.transact(code, parcel, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    // 释放所有已注册的回调
    public void killCallbacks() {
        if (callbacks != null) {
            callbacks.kill();
        }
    }
}
