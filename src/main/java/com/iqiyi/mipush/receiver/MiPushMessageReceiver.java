/*
 * Receives MiPush callbacks and forwards them as broadcasts limited to the host app's own package.
 * Arrived notifications and pass-through messages are parsed into an entity and checked against
 * MessageFilterManager by message id before broadcasting, while clicks are broadcast without
 * filtering. A successful registration sends the registration id as a token broadcast for each
 * MI_PUSH entry in KPush's push types. Separately, it sends an offline token broadcast when the
 * offline push type is MI_PUSH. Command results are only logged. Permission requests go to a
 * static listener when custom handling is enabled in prefs, or otherwise to PermissionActivity for
 * the missing permissions on API 23+.
 */
package com.iqiyi.mipush.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.entity.PushMessageEntity;
import com.iqiyi.commom.filter.MessageFilterManager;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.mipush.PermissionActivity;
import com.iqiyi.offlinepush.OfflinePushManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * MiPush base receiver, forwards messages and tokens as broadcasts to the app
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Passed to the parser so payloads are read as MiPush messages.
     */
    private static final PushType pushType = PushType.MI_PUSH;
    private static final String TAG = "MiPushMessageReceiver";
    /**
     * Static, so one listener is shared by every receiver instance and stays until replaced; it
     * must be set before onRequirePermissions runs to take effect.
     */
    private static PermissionRequestListener permissionListener;

    public static void setPermissionListener(PermissionRequestListener permissionListener) {
        MiPushMessageReceiver.permissionListener = permissionListener;
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        ImLogger.debugTagged(TAG, "onNotificationMessageArrived : " + message.toString());

        if (message == null) {
            return;
        }

        // KPush is initialised with this context before the message is parsed and filtered.
        KPush.INSTANCE.init(context, null);
        PushMessageEntity entity = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType, DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);
        // A true result from the filter suppresses the broadcast; the app receives the raw
        // content, not the parsed entity.
        if (!MessageFilterManager.getInstance().filterMessage(context, entity.getMessageId())) {
            sendNotificationArrived(context, message.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        ImLogger.debugTagged(TAG, "onNotificationMessageClicked : " + message.toString());
        // Clicks skip parsing and filtering and are always broadcast.
        sendNotificationClick(context, message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        ImLogger.debugTagged(TAG, "onCommandResult : " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Short or null argument lists give null instead of throwing; a register result with one
        // argument yields cmdArg1 as the regId and cmdArg2 as null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        ImLogger.debugFormatted("TAG", "cmdArg1: ", cmdArg1);

        // Every branch only logs: a result code of 0 logs success with the first argument,
        // anything else logs the reason.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_REGISTER success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_REGISTER failed: ", message.getReason());
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_SET_ALIAS success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_SET_ALIAS failed: ", message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_UNSET_ALIAS success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_UNSET_ALIAS failed: ", message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_SET_ACCOUNT success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_SET_ACCOUNT failed: ", message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_UNSET_ACCOUNT success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_UNSET_ACCOUNT failed: ", message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_SUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_SUBSCRIBE_TOPIC failed: ", message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugFormatted(TAG, "COMMAND_UNSUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_UNSUBSCRIBE_TOPIC failed: ", message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Only this command uses the second argument, logging the two joined by "~".
                ImLogger.debugFormatted(TAG, "COMMAND_SET_ACCEPT_TIME success: ", cmdArg1, "~", cmdArg2);
            } else {
                ImLogger.debugFormatted(TAG, "COMMAND_SET_ACCEPT_TIME failed: ", message.getReason());
            }
        } else {
            // Commands not matched above end here and log the reason.
            ImLogger.debugFormatted(TAG, "else: ", message.getReason());
        }

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        ImLogger.debugTagged(TAG, "onReceivePassThroughMessage : " + message.toString());

        if (message == null) {
            return;
        }

        KPush.INSTANCE.init(context, null);
        // Same parse, filter and broadcast path as arrived notifications, but typed as
        // pass-through and sent with the PUSH_MSG action.
        PushMessageEntity entity = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType, DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);
        if (!MessageFilterManager.getInstance().filterMessage(context, entity.getMessageId())) {
            sendPushMsg(context, message.getContent());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        ImLogger.debugTagged(TAG, "onReceiveRegisterResult : " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The registration id is the first command argument.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                ImLogger.debugTagged(TAG, "onReceiveRegisterResult success regId : " + cmdArg1);

                // send token to feige
                List<PushType> pushTypes = KPush.INSTANCE.getPushType();
                // A null list sends nothing; sendToken runs once for each MI_PUSH entry, so
                // duplicate entries send duplicate broadcasts.
                if (pushTypes != null) {
                    for (PushType type : pushTypes) {
                        if (type.value() == PushType.MI_PUSH.value()) {
                            sendToken(context, cmdArg1);
                        }
                    }
                }

                // send offline token
                PushType offlineType = OfflinePushManager.getInstance().getPushType();
                // Independent of the check above, so one registration can trigger both the token
                // and the offline token broadcast.
                if (offlineType != null && offlineType.value() == PushType.MI_PUSH.value()) {
                    sendOfflineToken(context, cmdArg1);
                }
            } else {
                ImLogger.debugTagged(TAG, "onReceiveRegisterResult failure");
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e(TAG, "onRequirePermissions is called. need permission" + formatPermissions(permissions));
        // if custom define permission is true, call static listener host.
        if (PushPrefs.getCustomDefinePermission(context) && permissionListener != null) {
            permissionListener.handlePermissions(permissions);
        } else if (Build.VERSION.SDK_INT >= 23 && context.getApplicationInfo().targetSdkVersion >= 23) {
            List<String> missingPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }
            // When everything is already granted, no activity is launched.
            if (missingPermissions.isEmpty()) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("permissions", missingPermissions.toArray(new String[0]));
            // An explicit component in this package, so only PermissionActivity handles the
            // intent.
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // receiver's; EXCLUDE_FROM_RECENTS keeps the short-lived screen out of recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    public String formatPermissions(String[] permissions) {
        // Builds a space-separated list with leading and trailing spaces, e.g. {"A","B"} gives " A
        // B ".
        String string = " ";
        for (int i = 0, len = permissions.length; i < len; i++) {
            string = string + permissions[i] + " ";
        }

        return string;
    }

    /**
     * send token to feige
     */
    public void sendToken(Context context, String token) {
        ImLogger.debugTagged(TAG, "mi sendToken to feige = " + token);
        // All five send methods build the same intent, with "msg" holding the payload and "type"
        // holding MI_PUSH's value as a string, and differ only in the action.
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * send offline token to kepler
     */
    public void sendOfflineToken(Context context, String token) {
        ImLogger.debugTagged(TAG, "mi sendToken to kepler offline = " + token);
        Intent intent = new Intent();
        // A distinct action from TOKEN_MSG lets the app tell offline tokens from regular ones.
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * broadcast push msg to the app
     */
    public void sendPushMsg(Context context, String msg) {
        ImLogger.debugTaggedKepler(TAG, "sendPushMsg = " + msg);
        Intent intent = new Intent();
        // Pass-through messages use the base action; the notification actions below add a suffix
        // to it.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * broadcast notification msg arrived to the app
     */
    public void sendNotificationArrived(Context context, String msg) {
        ImLogger.debugTaggedKepler(TAG, "sendNotificationMsgArrived = " + msg);
        Intent intent = new Intent();
        // Sent only for messages that passed the filter in onNotificationMessageArrived.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * broadcast notification msg click to the app
     */
    public void sendNotificationClick(Context context, String msg) {
        ImLogger.debugTaggedKepler(TAG, "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        // Sent for every click, since onNotificationMessageClicked applies no filter.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
