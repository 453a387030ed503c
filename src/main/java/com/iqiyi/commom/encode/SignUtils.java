/*
 * Produces request signatures: signParams sorts the parameters by key, drops any existing "sign"
 * entry, joins them with the secret key and hashes the result through md5Hex, which returns
 * lowercase hex.
 */
package com.iqiyi.commom.encode;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {

    public static String signParams(Map<String, String> params, String key) {
        // Returns null when there is nothing to sign or no key.
        if (params == null || params.size() == 0 || TextUtils.isEmpty(key)) {
            return null;
        }
        //参数按字符顺序排序
        SortedMap<String, String> sortMap = new TreeMap<String, String>(params);
        // Dropping "sign" means a map that already carries a signature signs to the same value as
        // one without it.
        sortMap.remove("sign");
        StringBuilder sb = new StringBuilder();
        Set<String> mapKeySet = sortMap.keySet();
        for (String mapKey : mapKeySet) {
            String value = sortMap.get(mapKey);
            value = TextUtils.isEmpty(value) ? "" : value;
            // Null or empty values become empty text, so {b=2, a=1} with key "k" builds
            // "a=1|b=2|k" before hashing.
            sb.append(mapKey).append("=").append(value).append("|");
        }

        sb.append(key);
        String sign = sb.toString();
        sign = md5Hex(sign);
        return sign;
    }

    /**
     * Empty input, or any failure while hashing, returns the input unchanged rather than a digest.
     */
    public static String md5Hex(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        byte[] byteAry = DataUtil.stringToBytes(value);
        if (byteAry == null || byteAry.length == 0) {
            return value;
        }
        String md5Str = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(byteAry);
            byte[] md5Byte = md5.digest();
            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < md5Byte.length; i++) {
                // Pads single-digit hex so each byte gives two characters: byte 0x0a yields "0a",
                // and the 16-byte digest yields 32 characters.
                if (Integer.toHexString(0xFF & md5Byte[i]).length() == 1) {
                    hexBuilder.append("0").append(Integer.toHexString(0xFF & md5Byte[i]));
                } else {
                    hexBuilder.append(Integer.toHexString(0xFF & md5Byte[i]));
                }
            }
            md5Str = hexBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
        return md5Str;
    }

}
