/*
 * Turns a raw push payload into a PushExtMessage and, when parsing succeeds, broadcasts it inside
 * the app and hands it to one static listener. processMessage runs the steps in order: parse,
 * broadcast, then callback. The broadcast goes out even if no listener is registered.
 */
package app.push.ext;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.PushType;

/**
 * PUSH扩展管理类(PUSH Extension Manager)
 */
public class PushExtManager {

    /**
     * Single shared listener; setListener overwrites any previous one and null turns the callback
     * off.
     */
    private static PushExtListener listener;

    public interface PushExtListener {
        /**
         * PEC消息监听回调，处理PEC的命令任务
         * @param ext   PEC消息对象
         */
        void onPushExtReceive(PushExtMessage ext);
    }

    /**
     * 设置PUSH扩展监听器
     * @param l 监听器对象
     */
    public static void setListener(PushExtListener l) {
        listener = l;
    }

    /**
     * 处理PUSH扩展消息
     * @param context   Context
     * @param extMsg    PUSH扩展消息
     * @return  true -- 是扩展消息，false -- 不是扩展消息或处理异常
     */
    public static boolean processMessage(Context context, String extMsg) {

        // Any exception from parsing, broadcasting or the listener is caught, printed and turned
        // into a false return.
        try {
            PushExtMessage ext = PushExtMessage.parse(extMsg);
            if(ext != null) {
                ImLogger.debugTagged("PushExtManager", "processMessage, ext:" + ext);

                // 广播转发给本应用
                sendPushExt(context, ext);

                // 回调扩展信息接口
                if(listener != null) {
                    ImLogger.debugTagged("PushExtManager", "processMessage, onPushExtReceive");
                    listener.onPushExtReceive(ext);
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * PUSH扩展请求转发
     * @param context   Context
     * @param msg   请求内容
     */
    public static void sendPushExt(Context context, PushExtMessage msg) {

        //广播通知
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PEC_MSG");
        // Receivers get the body under msg, the PEC type value as a decimal string under type, and
        // the custom type under pec_custom_type.
        intent.putExtra("msg", msg.body);
        intent.putExtra("type", String.valueOf(PushType.PEC.value()));
        intent.putExtra("pec_custom_type", msg.type);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
