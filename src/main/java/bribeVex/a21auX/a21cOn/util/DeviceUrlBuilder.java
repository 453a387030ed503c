package bribeVex.a21auX.a21cOn.util;

import android.content.Context;

import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Adds this device's and client's parameters (the app's common parameters: app key and version,
 * platform, OS, model, device id, sign-in state...) to a web page's URL, as the online service
 * page asks for them.
 */
public class DeviceUrlBuilder {

    private DeviceUrlBuilder() {
    }

    public static String appendDeviceParams(Context context, String url) {
        return UrlAppendCommonParamTool.appendCommonParamsToUrl(context, url, 0);
    }
}
