/*
 * Starts and stops the vivo push channel and broadcasts the token to the app once the start
 * callback reports success. startWork makes two calls on d.a(context), the second passing a
 * callback. A state of 0 triggers sendToken; any other state is only logged. stopWork passes a
 * similar callback that only logs.
 */
package app.push.vivo;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.a;
import com.vivo.push.d;

/**
 * vivo PUSH通道的启动、停止与token转发
 */
public class VivoPushManager {
    private static final String TAG = "VivoPushServiceManager";

    public static void startWork(final Context context)
    {
        ImLogger.debugTagged(TAG, "startWork");

        // A null context returns before any SDK call, after logging only the startWork line.
        if (context == null) {
            return;
        }

        d.a(context).b();
        ImLogger.debugTagged(TAG," 现在执行到Vivo PushManager.register()");

        d.a(context).b(new a() {
            @Override
            public void a(int state) {
                if (state != 0) {
                    ImLogger.debugTagged(TAG, "打开vivo push异常[" + state +"]");
                } else {
                    ImLogger.debugTagged(TAG, "打开vivo push成功");
                    // The token is read from d.a(context) when the callback runs and sent with the
                    // vivo push type as a decimal string.
                    sendToken(context, d.a(context).a());
                }
            }
        });
    }

    public static void stopWork(final Context context)
    {
        ImLogger.debugTagged(TAG, "stopWork");

        ImLogger.debugTagged(TAG," 现在执行到Vivo PushManager.unRegister()。。。");

        if(null != d.a(context)){

            d.a(context).a(new a() {
                @Override
                public void a(int state) {
                    if (state != 0) {
                        ImLogger.debugTagged(TAG, "关闭vivo push异常[" + state +"]");
                    } else {
                        ImLogger.debugTagged(TAG, "关闭vivo push成功");
                    }
                }
            });
        }
    }

    private static void sendToken(Context context, String token) {
        ImLogger.debugTagged(TAG, "sendToken = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void release() {
    }

}
