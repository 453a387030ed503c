package org.teldetix.video.adapter.bridge;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoAdapter;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * PLAYER 和 宿主信息 的对接类: the app's context, version and ids for the player core. The values
 * the core takes from a plugin center (the livenet and ffmpeg library paths it reads through
 * getNetworkName and getChannelId), the ad keys and the platform id are empty here, as the app has
 * no plugin center or ad service: the core then uses its bundled libraries and default keys.
 */
public class PlayerMessageAdapter implements AppInfoAdapter {

    private static final String TAG = "PlayerMessageAdapter";

    @Override
    public Context getAppContext(Context context) {
        return context == null ? QyContext.getAppContext() : context.getApplicationContext();
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getVersionName() {
        Context context = QyContext.getAppContext();
        return context == null ? "" : QyContext.getClientVersion(context);
    }

    @Override
    public void clearSession() {
    }

    @Override
    public void onCupidReady() {
        DebugLog.log(TAG, "cupid ready");
    }

    @Override
    public String getUserIdentifier() {
        return "";
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public String getBuildNumber() {
        return "";
    }

    @Override
    public String getNetworkName() {
        return "";
    }

    @Override
    public String getPlatformName() {
        return "";
    }

    @Override
    public String getSystemLanguage() {
        return "";
    }

    @Override
    public void notifyCupidHasInit() {
        DebugLog.log(TAG, "cupid init");
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        DebugLog.log(TAG, "library download qos: ", errorCode);
    }

    @Override
    public String getDfp() {
        return "";
    }

    @Override
    public String getPlatformId() {
        return "";
    }
}
