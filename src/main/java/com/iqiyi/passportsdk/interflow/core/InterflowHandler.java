/*
 * Turns service replies read from parcels into one-shot callbacks that run on the main thread.
 * Token replies are decrypted with the request key and become message 2 (success) or message 1
 * (failure). Login results become message 4 when the code is 200 and message 3 with the message
 * text otherwise.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflowsdk.utils.InterflowCrypto;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowResultCallback;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;

public class InterflowHandler extends Handler {

    private InterflowTokenCallback callback;
    private InterflowResultCallback successCallback;

    public InterflowHandler() {
        super(Looper.getMainLooper());
    }

    public void receiveToken(Parcel data, long key) {
        // Null data, or a bundle without an InterflowObj, is reported as a token failure.
        if (data == null) {
            sendEmptyMessage(1);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            InterflowObj obj = bundle.getParcelable("KEY_INTERFLOW_OBJ");
            if (obj != null) {
                Message
                        .obtain(this, 2, InterflowCrypto.decryptWithKey(obj.interflowToken, key))
                        .sendToTarget();
            } else {
                sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // 获取到 token
                if (callback != null) {
                    callback.onGetInterflowToken((String) msg.obj);
                    // The callback is cleared after use, so a repeated reply does not invoke it a
                    // second time.
                    callback = null;
                }
                break;
            case 1: // 未获取到 token
                if (callback != null) {
                    callback.onFail();
                    callback = null;
                }
                break;
            case 4: // 登录成功
                if (successCallback != null) {
                    successCallback.onSuccess();
                    successCallback = null;
                }
                break;
            case 3: // 登录失败
                if (successCallback != null) {
                    successCallback.onFailed((String)msg.obj);
                    successCallback = null;
                }
                break;
        }

    }

    public void receiveLoginResult(Parcel data) {
        if (data == null) {
            sendEmptyMessage(3);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            // A missing code reads as 0. The dispatcher's network-error bundle therefore arrives
            // here as a failure with msg "neterr".
            int code = bundle.getInt("code");
            if (code == 200) {
                sendEmptyMessage(4);
            } else {
                String msg = bundle.getString("msg");
                Message
                        .obtain(this, 3, msg)
                        .sendToTarget();
            }
        }
    }

    public void setTokenCallback(InterflowTokenCallback cb) {
        callback = cb;
    }
}
