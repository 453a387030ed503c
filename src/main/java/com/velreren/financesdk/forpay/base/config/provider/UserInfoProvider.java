/*
 * Contract the host app implements to give the SDK login state, device data and client identity.
 * An implementation is passed in through PayConfig and kept by PayContextManager. AppContextHolder
 * skips fingerprint, logging and context manager setup when none is given.
 */
package com.velreren.financesdk.forpay.base.config.provider;

import android.app.Activity;
import android.content.Context;

import com.velreren.financesdk.forpay.base.config.model.PayRequestConfig;

/**
 * UserInfoProvider：提供用户信息，方便区分客户端，区分用户
 * app在使用SDK初始化时，应实现此接口
 */

public interface UserInfoProvider {

    void init(Context context, PayRequestConfig requestConfig);

    /**
     * 跳转到登录Activity
     */
    void login(Activity activity);

    /**
     * 获取当前登录用户的ID
     */
    String getUserId();

    /**
     * 获取当前登录用户的昵称
     */
    String getUserName();

    /**
     * 获取当前登录用户的手机号码
     */
    String getUserPhone();

    /**
     * 获取用户登录凭证
     */
    String getSessionId();

    String getDfp();

    /**
     * 区分客户端的渠道号
     */
    int getPayChannel();

    /**
     * 区分客户端的标识
     */
    String getAppKey();

    /**
     * 客户端版本号
     */
    String getClientVersion();

    String getPtid();

    /**
     * 获取当前登录用户的QiyiId
     */
    String getQiyiId();

    /**
     * 操作系统版本信息
     */
    String getOsVersion();

    /**
     * 应用版本信息
     */
    String getAppVersion();

    /**
     * 设备ID
     */
    String getDeviceId();

}
