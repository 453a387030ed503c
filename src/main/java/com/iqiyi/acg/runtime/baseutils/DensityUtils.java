package com.iqiyi.acg.runtime.baseutils;

import android.content.res.Resources;

import com.iqiyi.acg.basewidget.DensityUtil;

/**
 * The screen-size helpers of {@link DensityUtil} under the name some runtime callers use, plus
 * pixels back to dp on the system's density.
 */
public class DensityUtils extends DensityUtil {

    public static int px2dp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
