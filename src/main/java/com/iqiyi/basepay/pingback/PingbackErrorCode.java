package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.util.ExceptionHelper;

/**
 * Error codes of a cashier page's load pingback: a failed request is named by its exception, an
 * answer without data by DEFAULT_CODE, no network by NO_NETWORK.
 */
public class PingbackErrorCode {
    public static final String DEFAULT_CODE = "ShowDataNull";
    public static final String NO_NETWORK = "NetworkNotAvailable";

    public static String fromException(Exception e) {
        String code = ExceptionHelper.getErrorCode(e);
        return code.length() == 0 ? DEFAULT_CODE : code;
    }
}
