/*
 * Opens the discovery navigator page, passing it the navId query parameter read from a URL; an
 * empty URL does nothing.
 */
package com.iqiyi.acg.runtime.router2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.ActivityLauncher;

public class DiscoveryRouter {

    public static void openDiscovery(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // This is null when the URL has no navId, and it is still put into the bundle.
        String navId = uri.getQueryParameter("navId");

        Bundle bundle = new Bundle();
        bundle.putString("navId", navId);
        ActivityLauncher.launch(context, "discovery_navigator", bundle);
    }
}
