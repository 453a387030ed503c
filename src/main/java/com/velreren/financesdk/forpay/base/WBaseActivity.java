/*
 * Pay screen using the main layout that finishes itself when either of two broadcast actions
 * arrives, and that lets the password keyboard take the back key first. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it lives as long as the activity.
 */
package com.velreren.financesdk.forpay.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class WBaseActivity extends PayBaseActivity {

    private FinishReceiver finishReceiver;

    private void registerFinishReceiver() {
        IntentFilter itf = new IntentFilter();
        itf.addAction("receiver_action_finish_pay");
        itf.addAction("receiver_action_finish_list");
        registerReceiver(finishReceiver, itf);//注册
    }

    @Override
    public void onBackPressed() {
        // When dismiss() returns true, the back press stops here and no page or back-stack
        // handling runs.
        if (PasswordKeyboard.dismiss()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_w_main_view);
        finishReceiver = new FinishReceiver();
        registerFinishReceiver();

    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("receiver_action_finish_pay".equals(intent.getAction())) {
                finish();
            } else if ("receiver_action_finish_list".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when onCreate never built the receiver.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

}
