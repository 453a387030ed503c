/*
 * Relays a tapped push notification's payload into the app and then closes without showing
 * anything. On create and on each new intent, handleHuaweiPushJump reads the "PUSH_MSG_EXTRA"
 * string extra. parseNotificationClickedMsgContent reduces that JSON array to one content string,
 * which goes to HwPushReceiveService.sendNotificationClick with this activity as context. Failures
 * are caught and printed, so finish() is still reached; the other lifecycle overrides only log.
 */
package org.velreren.android.commonphonepad.pushmessage.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.hwpush.manager.HwPushReceiveService;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 接收华为收到notification时点击后打开的第三方应用页面，透传其中的信息
 */
public class HWPushTransferActivity extends Activity {

    private static final String TAG = "HWPushTransferActivity";

    private void handleHuaweiPushJump() {
        try {
            // The parsed intent is used only for the debug log below; if parseUri throws
            // URISyntaxException, control jumps to the catch and the extra is never read or
            // forwarded.
            Intent intent = Intent.parseUri(getIntent().toString(), Intent.URI_INTENT_SCHEME);
            ImLogger.debugFormatted(TAG, "handleHuaweiPushJump intent = ", intent);

            String extra = getIntent().getStringExtra("PUSH_MSG_EXTRA");
            ImLogger.debugFormatted(TAG, "handleHuaweiPushJump extra = ", extra);

            // Only a null extra is skipped; an empty string still goes to parsing, fails as JSON,
            // and is forwarded as an empty content string.
            if (extra != null) {
                String content = parseNotificationClickedMsgContent(extra);
                HwPushReceiveService.sendNotificationClick(this, content);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 取数组中最后一项的content
    private static String parseNotificationClickedMsgContent(String notificationJson) {
        String content = ""; // 通知内容，即msg
        try {
            JSONArray array = new JSONArray(notificationJson);
            // Each pass overwrites content, so only the last element decides the result; isNull is
            // true both for a missing key and an explicit JSON null, e.g. [{"content":"a"},{}]
            // yields "".
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).isNull("content")) {
                    content = "";
                } else {
                    content = array.getJSONObject(i).optString("content");
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad element but keeps what earlier elements set, e.g.
            // [{"content":"a"},5] fails on getJSONObject(1) and returns "a"; input that is not a
            // JSON array returns "".
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImLogger.debugTagged(TAG, "onCreate");
        // Finishing right after the handler means this activity exists only to relay the click.
        handleHuaweiPushJump();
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
        handleHuaweiPushJump();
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
