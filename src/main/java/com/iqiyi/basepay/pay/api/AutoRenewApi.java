/*
 * Host hooks for VIP level, playback launch and common request parameters, reached through
 * AutoRenewUtils.
 */
package com.iqiyi.basepay.pay.api;

import android.content.Context;

public interface AutoRenewApi {
    String getVipLevel();

    void toPlay(Context context, String key, String albumId);

    StringBuffer appendCommonParams(Context context, StringBuffer sb);
}
