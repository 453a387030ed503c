package com.sylara.dxmpay.miniapp.config;

import android.net.Uri;
import android.text.TextUtils;

import com.sylara.dxmpay.config.paycfg.PayCfgEntity;

/**
 * Decides which pages may call the native handlers: a page is safe when its host is one of the
 * trusted domains or a subdomain of one.
 */
public class MiniAppConfig {
    private static final MiniAppConfig INSTANCE = new MiniAppConfig();

    public static MiniAppConfig getInstance() {
        return INSTANCE;
    }

    public boolean checkSafeDomain(String url) {
        return checkSafeDomain(url, PayCfgEntity.TRUST_DOMAINS);
    }

    public boolean checkSafeDomain(String url, String[] trustDomains) {
        if (TextUtils.isEmpty(url) || trustDomains == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : trustDomains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.toLowerCase();
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }
}
