/*
 * Bound service that exposes the interflow protocol as raw binder transaction codes. A new Binder
 * is returned for each bind; all of them share one InterflowDispatcher, which does the actual
 * work. Callers that CallerVerifier does not allow are rejected for every code except 23, because
 * that path runs its own signature check. The dispatcher's callbacks are killed when the service
 * is destroyed.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.interflowsdk.util.CallerVerifier;
import com.iqiyi.psdk.base.logging.PassportLog;

public class InterflowService extends Service{
    private InterflowDispatcher dispatcher = new InterflowDispatcher();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                PassportLog.logFormatted("InterflowService", "onTransact:%s", code);
                // 对于非自带的客户端需要校验身份
                if (! CallerVerifier.isCallerAllowed(InterflowService.this) &&
                        code != 23) {
                    // Returning false marks the transaction as not handled.
                    return false;
                }

                switch (code) {
                    case 17: // 查询版本
                        dispatcher.writeVersion(data, reply);
                        return true;

                    case 19: // 注册
                        dispatcher.registerCallback(data);
                        return true;

                    case 21: // 取消注册
                        dispatcher.unregisterCallback(data);
                        return true;

                    case 23: // 带签名校验的注册
                        // The value returned by getCallerSignature is passed on as the package
                        // name used for the sign lookup.
                        String packageName = CallerVerifier.getCallerSignature(InterflowService.this);
                        // 注册 callback, 检查签名
                        dispatcher.registerCallbackAndRequest(data, packageName);
                        return true;

                    case 18: // 登录对象
                        dispatcher.writeLoginObject(data, reply);
                        return true;

                    case 22: // 用户信息
                        dispatcher.writeUserInfo(data, reply);
                        return true;

                    default:
                        return false;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        if (dispatcher != null) {
            // Kills the callback list so no registered client is called after the service has
            // gone.
            dispatcher.killCallbacks();
        }
        super.onDestroy();
    }
}
