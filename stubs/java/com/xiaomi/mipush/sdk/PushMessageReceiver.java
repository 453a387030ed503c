package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK (not served): the receiver base that the vendor's service
 * calls back. No vendor service runs here; a delivery broadcast carrying a MiPushMessage under
 * the "message" extra (or a MiPushCommandMessage under "command") is handed to the callbacks
 * the way the vendor would, by its "kind" extra (arrived, clicked, pass_through, command, register).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if (kind == null) {
            return;
        }
        switch (kind) {
            case "arrived":
                onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra("message"));
                break;
            case "clicked":
                onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra("message"));
                break;
            case "pass_through":
                onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra("message"));
                break;
            case "command":
                onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra("command"));
                break;
            case "register":
                onReceiveRegisterResult(context, (MiPushCommandMessage) intent.getSerializableExtra("command"));
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
