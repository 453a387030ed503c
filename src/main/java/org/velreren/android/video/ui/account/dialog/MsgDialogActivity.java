/*
 * Shows a server-sent message dialog described by JSON. show starts this activity with the JSON in
 * the "body" extra, and onCreate reads it back and passes it to showDialog. showDialog parses it
 * and picks a dialog by the integer biz_sub_id: 156 opens an OfflineDialog fragment filled from
 * the inner biz_params, 177 opens a device-change CustomDialog2, and any other value or a parse
 * failure finishes the activity. Each dialog's button or dismiss listener finishes the activity,
 * so it stays open only while the dialog does.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.pui.dialog.OfflineDialog;

import app.ui.dialog.CustomDialog2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;

public class MsgDialogActivity extends FragmentActivity {

    private final static String TAG = "MsgDialogActivity--->";

    /**
     * biz_sub_id value that selects the offline dialog.
     */
    private final static int ID_OFFLINE = 156;

    /**
     * biz_sub_id value that selects the primary-device-change dialog.
     */
    private final static int ID_CHANGE_DEVICE = 177;

    /**
     * An empty or null json does nothing. A null context falls back to the application context,
     * which is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void show(Context context, String json) {

        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (context == null) {
            context = PassportManager.getAppContext();
        }
        Intent intent = new Intent(context, MsgDialogActivity.class);
        intent.putExtra("body", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showChangeDeviceDialog(String msg) {
        CustomDialog2.Builder builder = new CustomDialog2.Builder(MsgDialogActivity.this);
        builder.setTitle(R.string.psdk_primary_device_change);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // The activity exists only to host this dialog, so it closes together with it.
                MsgDialogActivity.this.finish();
            }
        });
        builder.setButtonBackground(R.drawable.psdk_shape_dialog_bottom_cancel);
        Dialog cdialog = builder.show();
        AltPingbackSender.sendAct("devmng-mainupd");
        // Touching outside the dialog does not dismiss it, so the button is the way out that
        // finishes the activity.
        cdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The five values reach OfflineDialog only through its arguments Bundle under fixed keys. The
     * listener set after show finishes this activity when the fragment reports dismissal.
     */
    private void showOfflineDialog(String msg, String msgHighlight, String subMsg, String linkurl, int msgType) {
        OfflineDialog offlineDialog = new OfflineDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("msg_highlight", msgHighlight);
        bundle.putString("sub_msg", subMsg);
        bundle.putString("link_url", linkurl);
        bundle.putInt("msg_type", msgType);
        offlineDialog.setArguments(bundle);
        offlineDialog.show(MsgDialogActivity.this.getSupportFragmentManager(), "OfflineDialog");
        offlineDialog.setDismissListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MsgDialogActivity.this.finish();
            }
        });
    }

    private void showDialog(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // The key "biz_params" is looked up twice, so the JSON must be nested, e.g.
            // {"biz_params":{"biz_sub_id":156,"biz_params":{"msg":"..."}}}. A top level without
            // biz_params finishes the activity.
            jsonObject = JsonUtils.getJsonObject(jsonObject, "biz_params");
            if (jsonObject != null) {
                int bizId = JsonUtils.getIntOrZero(jsonObject, "biz_sub_id");
                JSONObject bizParams = JsonUtils.getJsonObject(jsonObject, "biz_params");
                // An unknown or missing id falls through the switch to finish() without showing a
                // dialog.
                showDialog(bizId, bizParams);
            } else {
                finish();
            }
        } catch (JSONException ex) {
            // Malformed JSON closes the activity; the error is only logged at debug level.
            finish();
            PassportLog.logDebug(TAG, ex.getMessage());
        }
    }

    private void showDialog(int bizId, JSONObject bizParams) {
        switch (bizId) {
            case ID_OFFLINE:
                // Missing string fields are read as empty strings and a missing msg_type as 0, so
                // the offline dialog still shows with blank parts.
                String msg = JsonUtils.getStringOrEmpty(bizParams, "msg");
                String msg_highlight = JsonUtils.getStringOrEmpty(bizParams, "msg_highlight");
                String sub_msg = JsonUtils.getStringOrEmpty(bizParams, "sub_msg");
                String link_url = JsonUtils.getStringOrEmpty(bizParams, "link_url");
                int msg_type = JsonUtils.getIntOrZero(bizParams, "msg_type");
                showOfflineDialog(msg, msg_highlight, sub_msg, link_url, msg_type);
                break;
            case ID_CHANGE_DEVICE:
                // Reuses the msg variable declared in the first case, since all cases of a switch
                // share one scope.
                msg = JsonUtils.getStringOrEmpty(bizParams, "msg");
                showChangeDeviceDialog(msg);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations, so the host closes without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = PBUtils.getStringExtra(getIntent(), "body");
        // With no body there is nothing to parse, so the activity closes immediately.
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        showDialog(body);
    }

}
