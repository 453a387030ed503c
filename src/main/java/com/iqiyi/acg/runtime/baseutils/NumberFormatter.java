/*
 * Turns counts into short display strings, switching to 万 (10^4), 千万 (10^7) or 亿 (10^8) units
 * above a threshold. Every decimal is truncated, never rounded up.
 */
package com.iqiyi.acg.runtime.baseutils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatter {
    public static String formatCount(long count) {
        // 100000 itself goes to formatCountShort and becomes "10万"; 150000 goes to formatCountCn
        // and gives "15万".
        if (count <= 100000) {
            return formatCountShort(count);
        } else {
            return formatCountCn(count);
        }
    }

    public static String formatCountCn(long count) {
        final DecimalFormat df;
        // "0.#" drops a zero decimal, so 10000 gives "1万" where formatCountOneDecimal gives
        // "1.0万"; 123456789 gives "1.2亿".
        df = new DecimalFormat("0.#");
        df.setRoundingMode(RoundingMode.DOWN);

        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return count + "";
        } else if (count < 100000000) {
            return df.format(count / 10000.0) + "万";
        } else {
            return df.format(count / 100000000.0) + "亿";
        }
    }

    public static String formatCountLarge(long count) {
        final DecimalFormat df;
        df = new DecimalFormat("0.#");
        df.setRoundingMode(RoundingMode.DOWN);

        if (count <= 0) {
            return "0";
        } else if (count <= 10000) {
            return count + "";
        } else if (count < 10000000) {
            return df.format(count / 10000.0) + "万";
        } else {
            // 12345678 / 10^7 = 1.2345678, which is truncated to "1.2千万".
            return df.format(count / 10000000.0) + "千万";
        }
    }

    public static String formatCountShort(long count) {
        final DecimalFormat df;
        df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.DOWN);

        // Unlike the other formatters there is no zero check, so zero and negative counts print as
        // plain numbers. 12345 gives "1.2万", and 150000 uses integer division to give "15万".
        if (count < 10000) {
            return count + "";
        } else if (count < 100000) {
            return df.format(count / 10000.0) + "万";
        } else if (count < 10000000) {
            return (count / 10000) + "万";
        } else {
            return "999+万";
        }
    }

    public static String formatCountOneDecimal(long count) {
        final DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.DOWN);

        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return count + "";
        } else if (count < 100000000) {
            return df.format(count / 10000.0) + "万";
        } else {
            return df.format(count / 100000000.0) + "亿";
        }
    }
}
