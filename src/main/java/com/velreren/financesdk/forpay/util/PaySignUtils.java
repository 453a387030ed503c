/*
 * Computes lowercase hex MD5 digests and request signatures built from them. A signature sorts the
 * parameter keys, joins key=value pairs with '&', appends the sign key directly with no separator,
 * and hashes the result. The two builders differ only in which pairs they keep.
 */
package com.velreren.financesdk.forpay.util;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.log.Logger;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * 签名相关的工具类
 */
public class PaySignUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * md5 加密
     *
     * @param string
     * @return
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
            byte[] byteArray = digest.digest();
            StringBuilder md5StrBuff = new StringBuilder();
            for (byte b : byteArray) {
                // The high nibble is written first. Masking after the shift removes sign
                // extension, so byte -1 (0xFF) becomes "ff". Sixteen digest bytes give 32
                // characters.
                md5StrBuff.append(HEX_DIGITS[(b >> 4) & 0x0F])
                        .append(HEX_DIGITS[b & 0x0F]);
            }
            String md5Out = md5StrBuff.toString();
            return md5Out;
        } catch (Exception e) {
        }
        // If hashing fails, for example on a null input, the input itself is returned unhashed.
        return string;
    }

    /**
     * 生成签名
     *
     * @param params     签名参数
     * @param signKey    签名秘钥
     * @return
     */
    public static String buildSign(Map<String, String> params, String signKey) {
        // A null map or an empty sign key gives null rather than a signature.
        if (params == null || TextUtils.isEmpty(signKey)) {
            return null;
        }
        Set<String> keySet = params.keySet();
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);
        // 排序
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            // Pairs with a null or empty value are left out. Example: {b=2, a=1, c=""} with key K
            // joins to "a=1&b=2", then "a=1&b=2K", and that string is hashed.
            if (!TextUtils.isEmpty(params.get(key))) {
                sb.append(key + "=" + params.get(key) + "&");
            }
        }
        // Removes the trailing '&'. At least one pair must have been appended, because an empty
        // builder makes this index -1 and the call throws.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(signKey);
        try {
            return md5(sb.toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static String buildSignFiltered(Map<String, String> params, String signKey, boolean checkKeyAndValueNotEmpty) {
        if (params == null || TextUtils.isEmpty(signKey)) {
            return null;
        }
        Set<String> keySet = params.keySet();
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);
        // 排序
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            // With the flag false, every key is kept and a null value is appended as the text
            // null. With the flag true, pairs with an empty key or an empty value are skipped.
            if (!checkKeyAndValueNotEmpty || (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(params.get(key)))){
                sb.append(key + "=" + params.get(key) + "&");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(signKey);
        try {
            return md5(sb.toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
