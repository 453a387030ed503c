/*
 * Produces lowercase hex MD5 digests, plus a request signature built from sorted parameters and a
 * secret key.
 */
package com.iqiyi.basepay.util;

import android.text.TextUtils;

import com.iqiyi.basepay.log.LogUtil;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class SignUtils {
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String input) {
        try {
            MessageDigest mdInst;
            mdInst = MessageDigest.getInstance("MD5");
            mdInst.reset();
            mdInst.update(input.getBytes("UTF-8"));
            byte[] md = mdInst.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md.length; i++) {
                // Masking after the shift drops sign extension. Byte 0xAB is -85, -85 >> 4 is -6,
                // and -6 & 0x0F is 10, giving 'a'; then 0xAB & 0x0F gives 'b'. The 16 digest bytes
                // make 32 characters.
                sb.append(HEX_DIGITS[(md[i] >> 4) & 0x0F]);
                sb.append(HEX_DIGITS[md[i] & 0x0F]);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.logWarn("PayMd5Util", e.getMessage());
            // On any failure the input itself is returned, so callers get back unhashed text
            // rather than an exception.
            return input;
        }
    }

    public static String signParams(Map<String, String> params, String secretKey) {
        if (params == null || StringUtils2.isEmpty(secretKey)) return null;
        Set<String> keySet = params.keySet();
        String[] keys = new String[keySet.size()];
        keys = keySet.toArray(keys);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {

            // Keys are visited in sorted order and empty values are skipped: {b=2, a=1, c=} with
            // key K gives a=1&b=2K before hashing.
            if (!TextUtils.isEmpty(params.get(key))) {
                sb.append(key)
                        .append("=")
                        .append(params.get(key))
                        .append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(secretKey);
        try {
            return md5(sb.toString());
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return null;
    }
}
