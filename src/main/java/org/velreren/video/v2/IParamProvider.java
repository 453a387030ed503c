package org.velreren.video.v2;

import android.content.Context;

import java.util.Map;

/**
 * Supplies the app's ids and common request parameters to the device-id library (Config,
 * ParamUtil); the app gives one at init.
 */
public interface IParamProvider {
    String getQiyiId(Context context);

    String getQyIdV2(Context context);

    String getOpenUdid(Context context);

    String getChannelKey();

    Map<String, String> getCommonParams(Context context);
}
