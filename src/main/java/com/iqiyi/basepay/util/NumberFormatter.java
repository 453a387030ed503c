/*
 * Scales integer text or a double down by a divisor and prints the result. formatScaled and
 * formatCents use a grouped DecimalFormat with up to six decimals, formatTwoDecimals uses
 * Formatter's %.2f without grouping, and all three give "" on failure.
 */
package com.iqiyi.basepay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Formatter;

public class NumberFormatter {

    /**
     * Fixed divisor of 100: "1990" gives "19.9".
     */
    public static String formatCents(String cents) {
        return formatScaled(cents, 100.0d);
    }

    public static String formatScaled(String value, double scale) {
        if (StringUtils2.isEmpty(value)) {
            return value;
        }
        if (scale <= 0) {
            // A zero or negative scale falls back to 100; ("1234567", 1000) gives "1,234.567".
            scale = 100d;
        }
        try {
            int amount = Integer.parseInt(value);
            double scaledValue = amount/scale;
            BigDecimal bd = new BigDecimal(String.valueOf(scaledValue));
            DecimalFormat df = new DecimalFormat("#,##0.######");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatTwoDecimals(double value, int scale) {
        // The division is in double, so a zero scale throws nothing and yields Infinity or NaN. A
        // value of 1999 with scale 100 gives "19.99", and 123456 with scale 1 gives "123456.00".
        double scaledValue = value/scale;

        Formatter localFormatter = null;
        try {
            // A Formatter built with no arguments uses the default locale, so the decimal
            // separator may not be ".".
            localFormatter = new Formatter();
            return localFormatter.format("%.2f", new Object[]{Double.valueOf(scaledValue)}).toString();
        } catch (Exception e) {
        } finally {
            if (localFormatter != null) {
                localFormatter.close();
            }
        }
        return "";
    }
}
