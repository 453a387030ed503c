/*
 * Acts as a short-lived hop. It requests portrait through TranslucentOrientation on creation, and
 * on resume reads PAGE_ID and START_FOR_RESULT from its intent, dispatches, then finishes. PAGE_ID
 * 1 starts a scan through a lazily created ScanLauncher, calling launchScanForResult(1) when
 * START_FOR_RESULT is true; PAGE_ID 2 routes to the welcome page. Any other id, or a missing
 * intent, simply closes it.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.velreren.baselib.utils.display.TranslucentOrientation;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class WNotSupportMWJumpActivity extends Activity {
    private ScanLauncher jumpHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TranslucentOrientation.setRequestedOrientationCompat(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    protected void onPause() {
        super.onPause();
    }
    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();

        Intent realintent = getIntent();
        if (realintent!=null){
            // A missing extra yields 0, which matches neither branch.
            int actid = realintent.getIntExtra("PAGE_ID", 0);
            String title = realintent.getStringExtra("title");
            Boolean start_for_result = realintent.getBooleanExtra("START_FOR_RESULT", false);
            if (actid == 1){ //  扫码
                if (jumpHandler==null)
                    jumpHandler = new ScanLauncher(this);
                if (start_for_result) // start for result
                    jumpHandler.launchScanForResult(1);
                else
                    jumpHandler.launchScan();
            }else if (actid == 2){ //  开主页
                QYIntent router_intent = new QYIntent("iqiyi://router/welcome");
                ActivityRouter.getInstance().start(this, router_intent);
            }
        }
        // Finishing unconditionally means the activity closes after its first resume, whether or
        // not anything was started.
        finish();
    }
    protected void onStop() {
        super.onStop();
    }
}
