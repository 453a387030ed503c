package com.iqiyi.passportsdk.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.psdk.base.security.StringEncoder;

/**
 * The passport service's hosts and the value encoding its requests use: secrets (passwords,
 * phones, codes) go through the request cipher before they are sent; the youth-mode pages have
 * their own host path; a QR sign-in link carries the scanner's id when it has one.
 */
public final class PassportUrls {
    private static final String HOST = "https://passport.service.example";
    private static final String YOUTH_HOST = "https://passport.service.example/youth";

    private PassportUrls() {
    }

    public static String encodeValue(String value) {
        return StringEncoder.encode(value);
    }

    /** The host of the passport pages and APIs, the youth-mode one when asked. */
    public static String buildVcodeUrl(boolean isYouthOrModel) {
        return isYouthOrModel ? YOUTH_HOST : HOST;
    }

    /** The QR sign-in link, with soft_qr_id added when the scanner gave one. */
    public static Uri buildQrCodeUri(String url, String softQrId) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(softQrId)) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter("soft_qr_id", softQrId).build();
    }
}
