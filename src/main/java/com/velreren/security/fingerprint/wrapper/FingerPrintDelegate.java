/*
 * Applies an FpConfigure to the SDK by writing its parts into static holder fields that the
 * internal code reads. setFpConfig always stores the application context, then copies the storage
 * and the async poster only when they are non-null, so a later config cannot clear them, while the
 * log is passed on even when null. The server URL and device info are set only by the first call
 * that carries device info; later such calls just log a warning.
 */
package com.velreren.security.fingerprint.wrapper;

import android.content.Context;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import fingerprint.sdk.internal.core.bridge.sp.SpConfigHolder;
import fingerprint.sdk.internal.core.bridge.schedule.AsyncPostHolder;
import fingerprint.sdk.internal.core.bridge.info.DeviceInfoHolder;
import fingerprint.sdk.internal.core.server.ServerUrlHolder;
import fingerprint.sdk.internal.core.AppContextHolder;

/**
 * 指纹委托对象
 * 统一对外API
 */
@Keep
public class FingerPrintDelegate {

    /**
     * Eagerly created singleton; the constructor is public as well, but every instance writes the
     * same static holders.
     */
    public static final FingerPrintDelegate ourInstance = new FingerPrintDelegate();

    public static FingerPrintDelegate getInstance() {
        return ourInstance;
    }

    public FingerPrintDelegate() {
    }


    public void setFpConfig(Context context, FpConfigure config) {
        // Stores the application context rather than the caller's context, so an Activity passed
        // in is not held; context must be non-null because it is dereferenced before the config
        // check.
        AppContextHolder.appContext = context.getApplicationContext();
        if (config != null) {
            // 设置Sp
            IFingerPrintSp fingerPrintSp = config.getFingerPrintSp();
            if (fingerPrintSp != null) {
                SpConfigHolder.fingerPrintSp = fingerPrintSp;
            }
            // 设置debug log
            IFingerPrintDebugLog fingerPrintLog = config.getFingerPrintLog();
            // Unlike the other parts, the log is handed over without a null check.
            FpDebugLog.setFpLog(fingerPrintLog);

            // 设置指纹异步发送器
            IFingerPrintAsyncPost asyncPost = config.getAsyncPost();
            if (asyncPost != null) {
                AsyncPostHolder.asyncPost = asyncPost;
            }

            IFingerPrintInfo fpDeviceInfo = config.getDeviceInfo();
            if (fpDeviceInfo != null) {
                // The flag is set before the URL and info are stored, so any later call carrying
                // device info is refused with a log message.
                if (DeviceInfoHolder.initialized) {
                    FpDebugLog.log("请勿多次初始化");
                } else {
                    DeviceInfoHolder.initialized = true;

                    //设置指纹服务器地址
                    DfpServerUrlEnum serverUrl = fpDeviceInfo.getServerUrl();
                    if (serverUrl == null) {
                        // A missing server URL falls back to DEFAULT before it is stored.
                        serverUrl = DfpServerUrlEnum.DEFAULT;
                    }
                    ServerUrlHolder.serverUrl = serverUrl;

                    DeviceInfoHolder.deviceInfo = fpDeviceInfo;
                }
            }
        }
    }
}
