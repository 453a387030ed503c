package com.velreren.share.config;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Shows the share SDK's messages; the app installs its own through ShareConfigManager.
 */
public interface ShareToaster {
    void showToastText(Context context, String text);

    void showToast(Context context, @StringRes int id);
}
