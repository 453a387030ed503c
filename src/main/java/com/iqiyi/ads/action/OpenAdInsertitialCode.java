/*
 * Interstitial event codes 200 to 204 reuse the banner numbers with other meanings, such as 204
 * for failure.
 */
package com.iqiyi.ads.action;

import android.support.annotation.Keep;

@Keep
public class OpenAdInsertitialCode {

    public static final int AD_ONREADY = 200;
    public static final int AD_PRESENT = 201;
    public static final int AD_CLICK = 202;
    public static final int AD_DISMISSED = 203;
    public static final int AD_FAILED = 204;

}
