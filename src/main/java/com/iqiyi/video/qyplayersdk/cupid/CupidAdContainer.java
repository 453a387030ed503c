/*
 * An empty CupidAdHolder built from a Context and a CupidAdView.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.content.Context;

public class CupidAdContainer implements CupidAdHolder {

    public CupidAdContainer(Context context, CupidAdView adView) {
    }
}
