/*
 * Receives result callbacks from the push SDK and logs each one under the OppoPushManager class
 * tag. It forwards a successful registration id to the app by broadcast. In the handlers that
 * branch on it, a code of 0 means success and other codes are only logged. After a successful
 * registration the id is sent as a regular token when OP_PUSH is among the KPush push types. It is
 * sent separately as an offline token when the offline push manager's type is OP_PUSH, so one
 * registration can produce zero, one or both broadcasts.
 */
package app.push.oppo;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.a21AUx.f;
import com.heytap.mcssdk.a21aUx.b;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.offlinepush.OfflinePushManager;
import com.iqiyi.pushservice.PushType;

import app.push.oppo.channel.OppoPushManager;

import java.util.Arrays;
import java.util.List;

/**
 * OPPO PUSH回调，记录各操作结果，注册成功后转发registerId。
 */
public class OppoPushCallback extends b {

    /**
     * Context kept from construction; both token broadcasts use it to send and to limit delivery
     * to this app's package.
     */
    private Context context;

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    /**
     * Tags log lines with OppoPushManager.class, so these results appear alongside the manager's
     * own logs.
     */
    private void logResult(String operator, String detailInfo) {
        ImLogger.debugClass(OppoPushManager.class, "PushCallback, " + operator + ": " + detailInfo);
    }

    @Override
    public void a(int code) {
        if (code == 0) {
            logResult("注销成功", "code=" + code);
        } else {
            logResult("注销失败", "code=" + code);
        }
    }

    /**
     * On success token is the registration id; on failure the same parameter is logged as the
     * error message.
     */
    @Override
    public void b(int code, String token) {
        if (code == 0) {
            logResult("注册成功", "registerId:" + token);

            List<PushType> rivalList = KPush.INSTANCE.getPushType();
            if(rivalList != null) {
                // The loop does not stop at the first match, so a push type list holding OP_PUSH
                // twice broadcasts the token twice.
                for (PushType type : rivalList) {
                    if (type.value() == PushType.OP_PUSH.value()) {
                        sendToken(context, token);
                    }
                }
            }

            // Checked independently of the loop above; a null offline type skips this broadcast.
            PushType offlinePushType = OfflinePushManager.getInstance().getPushType();
            if (offlinePushType != null && offlinePushType.value() == PushType.OP_PUSH.value()) {
                sendOfflineToken(context, token);
            }
        } else {
            logResult("注册失败", "code=" + code + ", msg=" + token);
        }
    }

    @Override
    public void c(int code, List<f> appTags) {
        // In the tag-list handlers the list is printed only on success; a failure logs just the
        // code.
        if (code == 0) {
            logResult("设置标签成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logResult("设置标签失败", "code=" + code);
        }
    }

    @Override
    public void d(int code, List<f> appTags) {
        if (code == 0) {
            logResult("取消标签成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logResult("取消标签失败", "code=" + code);
        }
    }

    @Override
    public void g(int code, List<f> appTags) {
        if (code == 0) {
            logResult("获取别名成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logResult("获取别名失败", "code=" + code);
        }
    }

    @Override
    public void h(int code, List<f> appTags) {
        if (code == 0) {
            logResult("取消别名成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logResult("取消别名失败", "code=" + code);
        }
    }

    @Override
    public void i(int code, List<f> appTags) {
        if (code == 0) {
            logResult("获取标签成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logResult("获取标签失败", "code=" + code);
        }
    }

    @Override
    public void a(int code, List<f> appTags) {
        if (code == 0) {
            logResult("设置别名成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logResult("设置别名失败", "code=" + code);
        }
    }

    /**
     * Counts as normal only when both values are 0; for example, code 0 with status 1 is logged as
     * an error.
     */
    @Override
    public void a(int code, int status) {
        if (code == 0 && status == 0) {
            logResult("通知状态正常", "code=" + code
                    + ", status=" + status);
        } else {
            logResult("通知状态错误", "code=" + code
                    + ", status=" + status);
        }
    }


    @Override
    public void b(int code, int status) {
        if (code == 0 && status == 0) {
            logResult("Push状态正常", "code=" + code
                    + ", status=" + status);
        } else {
            logResult("Push状态错误", "code=" + code
                    + ", status=" + status);
        }
    }

    /**
     * Logs code and content without branching, whatever the code is.
     */
    @Override
    public void a(int code, String content) {
        logResult("SetPushTime", "code=" + code
                + ", result:" + content);
    }

    /**
     * Same extras as sendToken but a different action, so offline and regular token receivers stay
     * separate; type carries the OP_PUSH value as a decimal string.
     */
    public void sendOfflineToken(Context context, String token) {
        ImLogger.debugTagged("OppoAdapter", "oppo sendToken to kepler offline = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendToken(Context context, String token) {
        ImLogger.debugTagged("OppoAdapter", "oppo sendToken to feige = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
