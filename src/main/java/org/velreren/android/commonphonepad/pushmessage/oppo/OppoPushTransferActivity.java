/*
 * Relays a tapped push notification's extra string as an in-app broadcast and closes at once.
 * handleOppoPushJump reads "PUSH_MSG_EXTRA" from the intent. When that extra is non-empty it
 * passes through handleNotificationMsgJump to sendNotificationMsgClick, which broadcasts it
 * without parsing. Exceptions are caught and printed so finish() is still reached; the other
 * lifecycle overrides only log.
 */
package org.velreren.android.commonphonepad.pushmessage.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.PushType;

import java.net.URISyntaxException;

public class OppoPushTransferActivity extends Activity {

    private static final String TAG = "OppoPushTransferActivity";

    private static void handleNotificationMsgJump(Context context, String extra) {
        ImLogger.debugFormatted(TAG, "收到通知附加消息： ", extra);
        sendNotificationMsgClick(context, extra);
    }

    private void handleOppoPushJump() {
        try {
            // The parsed intent only feeds the debug log; a URISyntaxException here skips reading
            // and sending the extra.
            Intent intent = Intent.parseUri(getIntent().toString(), Intent.URI_INTENT_SCHEME);
            ImLogger.debugFormatted(TAG, "handleOppoPushJump intent = ", intent);

            String extra = getIntent().getStringExtra("PUSH_MSG_EXTRA");
            ImLogger.debugFormatted(TAG, "handleOppoPushJump extra = ", extra);

            // TextUtils.isEmpty rejects both null and "", so neither produces a broadcast.
            if (!TextUtils.isEmpty(extra)) {
                handleNotificationMsgJump(this, extra);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and static, so any caller with a Context can send a click; the message goes under
     * "msg" exactly as given, and "type" carries PushType.OP_PUSH.value() converted to a decimal
     * string.
     */
    public static void sendNotificationMsgClick(Context context, String message) {
        ImLogger.debugTagged(TAG, "sendNotificationMsgClick = " + message);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", message);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        // Limiting the broadcast to this app's own package keeps receivers in other apps from
        // getting the message.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImLogger.debugTagged(TAG, "onCreate");
        // The activity closes right after relaying, both here and in onNewIntent.
        handleOppoPushJump();
        finish();
    }

    @Override
    protected void onDestroy() {
        ImLogger.debugTagged(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ImLogger.debugTagged(TAG, "onNewIntent");
        handleOppoPushJump();
        finish();
    }

    @Override
    protected void onPause() {
        ImLogger.debugTagged(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ImLogger.debugTagged(TAG, "onResume");
        super.onResume();
    }
}
