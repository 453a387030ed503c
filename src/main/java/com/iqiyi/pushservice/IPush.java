package com.iqiyi.pushservice;

import android.content.Context;

import java.util.List;

/**
 * The push entry point (KPush is its one implementation): set up, start and stop the push
 * channels, and choose which of them run.
 */
public interface IPush {

    void init(Context context, BasicPushParam basicPushParam);

    @Deprecated
    void db(boolean enable);

    void startWork(Context context);

    void stopWork();

    void enableNotification(boolean isEnabled);

    void initSpecifiedPush(PushType pushType);

    void setPushType(List<PushType> pushTypes);

    List<PushType> getPushType();

    void setPECListener(Object object);

    void setPermissionRequest(boolean isFrom, Object object);

    String getIqiyiToken(Context context);

    boolean isSupportVivo();
}
