/*
 * Banner event codes 200 to 205. Here 203 means failed, but in OpenAdInsertitialCode it means
 * dismissed, so read a code together with its ad type.
 */
package com.iqiyi.ads.action;

import android.support.annotation.Keep;

@Keep
public class OpenAdBannerCode {

    public static final int CODE_READY = 200;
    public static final int CODE_SHOW = 201;
    public static final int CODE_CLICK = 202;
    public static final int CODE_FAILED = 203;
    public static final int CODE_SWITCH = 204;
    public static final int CODE_CLOSE = 205;
}
