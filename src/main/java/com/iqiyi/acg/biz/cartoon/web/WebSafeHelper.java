/*
 * Decides whether a URL's host ends with one of a fixed set of domain suffixes; isTrustedUrl
 * parses the URL and passes its host to isTrustedHost.
 */
package com.iqiyi.acg.biz.cartoon.web;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WebSafeHelper {

    private static List<String> trustedDomains = new ArrayList<String>() {
        {
            add(".streaming.example");
            add(".media.example");
            add(".itrust.org.cn");
            add(".miit.gov.cn");
            add(".beian.gov.cn");
            add(".12377.cn");
        }
    };

    private static boolean isTrustedHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }

        for (String d : trustedDomains) {
            if (TextUtils.isEmpty(d)) {
                continue;
            }
            // Plain suffix match, so a subdomain at any depth under a listed domain also passes.
            if (host.endsWith(d)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for null or empty input, for a URL without a host (where getHost returns
     * null), and when parsing throws.
     */
    public static boolean isTrustedUrl(String urlStr) {
        if (urlStr == null || urlStr.isEmpty()) {
            return false;
        }

        try {
            Uri uri = Uri.parse(urlStr);
            return isTrustedHost(uri.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
