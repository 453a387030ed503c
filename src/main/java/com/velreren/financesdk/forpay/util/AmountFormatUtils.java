/*
 * Formats an amount given in fen, divided by a factor, as a grouped string with at most two
 * decimals.
 */
package com.velreren.financesdk.forpay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额相关的 工具方法
 */
public class AmountFormatUtils {
    /**
     * 显示金额转换
     * <br>
     * 1) 分与档位之间的转换
     * @param valueFen
     * @param factor
     * @return
     */
    public static String formatRatio(int valueFen, int factor){
        // Example: 123456 fen with factor 2 gives 1234.56 / 2 = 617.28, which formats as "617.28";
        // 1200 fen with factor 1 gives "12".
        double v = ((double) valueFen / 100.0)/factor;

        try {
            String t = String.valueOf(v);
            BigDecimal bd = new BigDecimal(t);
            DecimalFormat format = new DecimalFormat("#,##0.##");

            return format.format(bd);

        } catch (Exception e) {
            // A zero factor makes the value Infinity or NaN, BigDecimal rejects that text, and the
            // result here is empty.
            return "";
        }
    }
}
