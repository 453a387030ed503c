package com.velreren.share.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Leads the user to the system page where the app's permissions (here: adding desktop shortcuts)
 * are granted: the app's details page, or the settings home where a device has no such page.
 */
public class AuthorityGuide {
    private final Activity activity;

    public AuthorityGuide(Activity activity) {
        this.activity = activity;
    }

    public void openAuthority() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        if (!start(intent)) {
            start(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private boolean start(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
