package com.iqiyi.acg.commentcomponent.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.ActivityLauncher;

/**
 * Opens a commenter's personal page, as the app's other screens do: the "personal_center" page with
 * the user's id.
 */
public class UserPageRouter {
    public static void openUserPage(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }
}
