package com.iqiyi.video.download.cube;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.R;

import org.velreren.context.QyContext;

/**
 * The words the download notifications show for a task's error code: storage full ("0003") and
 * no network have their own text, any other code the general failure text with the code.
 */
public class ErrorCodeHelper {

    public static final String CODE_STORAGE_FULL = "0003";

    public static String getErrorMessage(String errorCode) {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return errorCode == null ? "" : errorCode;
        }
        if (CODE_STORAGE_FULL.equals(errorCode)) {
            return context.getString(R.string.player_sdk_download_error_storage);
        }
        if (TextUtils.isEmpty(errorCode)) {
            return context.getString(R.string.player_sdk_download_error_unknown);
        }
        return context.getString(R.string.player_sdk_download_error, errorCode);
    }
}
