/*
 * Supplies fixed version ranges for the WebView and RN routes; each getter builds a new HashSet
 * holding one range from 0 through Long.MAX_VALUE, so any non-negative version falls inside it.
 * The Context given to the constructor is not kept.
 */
package com.iqiyi.acg.march;

import android.content.Context;

import com.iqiyi.acg.march.range.RnRange;
import com.iqiyi.acg.march.range.WebViewRange;

import java.util.HashSet;
import java.util.Set;

public class ComponentRanges {
    public ComponentRanges(Context context) {
    }

    public Set<WebViewRange> getWebViewRanges() {
        Set<WebViewRange> webViewRanges = new HashSet<>();
        // 如 added an WebView range
        webViewRanges.add(new WebViewRange(0, Long.MAX_VALUE, "WevViewActivity", "h5Bundle_for_rn"));
        return webViewRanges;
    }

    public Set<RnRange> getRnRanges() {
        Set<RnRange> rnRanges = new HashSet<>();
        // 如 added an rn range
        rnRanges.add(new RnRange(0, Long.MAX_VALUE, "RNActivity", "jsBundle_for_rn"));
        return rnRanges;
    }

}
