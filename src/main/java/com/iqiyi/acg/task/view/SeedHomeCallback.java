/*
 * Login callback that opens the "seed_home" page through ActivityLauncher with the app-wide
 * context when login succeeds; a failed login does nothing.
 */
package com.iqiyi.acg.task.view;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

class SeedHomeCallback implements UserInfoHelper.LoginCallback {
    SeedHomeCallback(AllFreeTaskDialog allFreeTaskDialog) {
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            ActivityLauncher.launch(AppState.context, "seed_home", null);
        }
    }
}
