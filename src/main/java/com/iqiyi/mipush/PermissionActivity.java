/*
 * On Android 6.0 and up, the activity reads the "permissions" string array extra and requests the
 * whole array with request code 1 if any entry is not yet granted. The result callback checks
 * whether at least one permission was granted. If so, it reads the stored push types and starts
 * MiPush registration through MiPushServiceManager.startWork when MI_PUSH is among them. The
 * activity then closes itself. MiPushMessageReceiver.onRequirePermissions launches it with only
 * the missing permissions.
 */
package com.iqiyi.mipush;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pushservice.PushType;

import java.util.List;

/**
 * this activity is support Android6.0 permissions. it requests the permissions passed in the "permissions" extra.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*android6.0 allow user verify permissions*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            // The receiver fills this extra with only the permissions it found not granted.
            String[] permissions = intent.getStringArrayExtra("permissions");
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // Requests the full array rather than only the denied entry, then returns so
                    // only one request dialog opens; code 1 is matched in
                    // onRequestPermissionsResult.
                    requestPermissions(permissions, 1);
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults == null) {
                finish();
                return;
            }
            // Becomes true if any single result is granted, so results {GRANTED, DENIED} still
            // count as granted.
            boolean permissionsGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = true;
                }
            }
            if (permissionsGranted) {
                Log.w(TAG, "Permissions granted:" + permissionsGranted);
                /*call restart for sdk*/
                List<PushType> pushTypes = PushPrefs.getPushTypes(this);
                // With no stored push types there is nothing to restart, so the activity just
                // closes.
                if (pushTypes == null || pushTypes.isEmpty()) {
                    finish();
                    return;
                }
                for (PushType pushType : pushTypes) {
                    // Only MiPush is started here; other stored push types are ignored.
                    if (pushType.value() == PushType.MI_PUSH.value()) {
                        MiPushServiceManager.startWork(this);
                    }
                }
            }
            // Reached for both granted and denied outcomes.
            finish();
        }
    }
}
