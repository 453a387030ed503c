/*
 * Rewarded video event codes 100 to 106 sit apart from the 200s used by the banner and
 * interstitial codes, so a reward code never equals one of theirs.
 */
package com.iqiyi.ads.action;

import android.support.annotation.Keep;

@Keep
public class OpenAdRewardCode {

    public final static int CODE_COMPLETE = 100;
    public final static int CODE_CLOSED = 101;
    public final static int CODE_SHOW = 102;
    public final static int CODE_CLICK = 103;
    public final static int CODE_FAILED = 104;
    public final static int CODE_DOWNLOAD_SUCCESS = 105; //download success
    public final static int CODE_DOWNLOAD_FAILED = 106; //download failed

}
