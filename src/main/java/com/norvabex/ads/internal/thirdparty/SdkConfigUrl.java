package com.norvabex.ads.internal.thirdparty;

import com.norvabex.ads.internal.common.AdsSdkUtils;

/**
 * The third party configuration center url.
 */
public class SdkConfigUrl {

    /** The url for obtaining SDK configuration */
    public final static String SDK_CONFIG_URL =
        "http://static." + AdsSdkUtils.reverse2("iyiqi") + ".com/ext/cupid/common/sdkconfig.xml";
}
