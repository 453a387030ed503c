/*
 * Converts a string to pinyin by joining the target text of each HanziToPinyin token.
 */
package com.iqiyi.acg.runtime.util;

import android.text.TextUtils;

import com.baidu.android.common.util.HanziToPinyin;

public class PinyinConverter {
    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     */
    public static String toPinyin(String inputString) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(inputString)) {
            return "";
        }

        StringBuilder output = new StringBuilder();

        // Tokens are appended in order with no separator inserted between them.
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(inputString)) {
            output.append(token.target);
        }
        return output.toString();
    }
}
