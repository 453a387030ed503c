/*
 * Chooses a channel code string from the platform code reported by PayBaseInfoUtils.
 */
package com.velreren.financesdk.forpay.constants;

import android.content.Context;

import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

/*******************************************************************************
 * pay channel codes
 ******************************************************************************/

public class PayChannelCodes {

    public static String getChannelCode(Context context) {
        // Platform code 1 returns P2AQ and any other value returns P2AP; the context argument is
        // not used.
        if (0x01 == PayBaseInfoUtils.getPlatformCode()) {
            return "P2AQ";
        } else {
            return "P2AP";
        }
    }
}
