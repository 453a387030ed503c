/*
 * Carries a Uri through a Bundle as its string form under the key "uri_data". toUri parses it back
 * and gives null when the bundle is null or the entry is missing or empty.
 */
package com.iqiyi.basepay.util;

import android.net.Uri;
import android.os.Bundle;

public class UriBundles {
    public static Bundle toBundle(Uri uri) {
        Bundle bundle = new Bundle();
        // A null uri throws NullPointerException here.
        bundle.putString("uri_data", uri.toString());
        return bundle;
    }

    public static Uri toUri(Bundle bundle) {
        if (bundle != null) {
            String uriStr = bundle.getString("uri_data");
            if (!StringUtils2.isEmpty(uriStr)) {
                return Uri.parse(uriStr);
            }
        }
        return null;
    }
}
