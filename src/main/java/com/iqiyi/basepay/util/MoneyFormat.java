/*
 * Turns amounts kept as whole hundredths into display text, and maps currency codes and time-unit
 * codes to display strings. Most amount methods divide by 100 as a double and rebuild a BigDecimal
 * from that double's String.valueOf text, so the formatter sees the short decimal form. They then
 * apply a DecimalFormat pattern with thousands grouping, and any exception yields "". Currency
 * symbols and time-unit names are picked by string comparison, and the QD and time-unit cases read
 * localized text from the given Context. All methods are static and share no state.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyFormat {
    /**
     * The code is trimmed and upper-cased only for comparison, so " usd " gives "$". An unknown
     * code such as " eur" comes back untouched, spaces included, and null or empty input gives "".
     */
    public static String getCurrencySymbol(Context context, String currencySymbol) {
        if (StringUtils2.isEmpty(currencySymbol)) {
            return "";
        }
        String symbol = currencySymbol.toUpperCase().trim();
        if ("CNY".equals(symbol)) {
            return "¥";
        } else if ("USD".equals(symbol)) {
            return "$";
        } else if ("TWD".equals(symbol)) {
            return "$";
        } else if ("HKD".equals(symbol)) {
            return "HK$";
        } else if ("JPY".equals(symbol)) {
            return "円";
        } else if ("GBP".equals(symbol)) {
            return "￡";
        } else if ("QD".equals(symbol)){
            // Only this branch touches the context, so a null context fails here and nowhere else
            // in this method.
            return context.getString(R.string.p_qd_qd);
        } else {
            return currencySymbol;
        }
    }

    public static String toDecimalString(int val) {
        // Zero is special-cased because 0/100d would print as "0.0". Other values keep a trailing
        // .0, so 1500 gives "15.0" and 1990 gives "19.9".
        if (val == 0) {
            return String.valueOf(val);
        }
        return String.valueOf(val/100d);
    }

    public static String toIntegerString(int val) {
        if (val == 0) {
            return String.valueOf(val);
        }
        // Integer division truncates toward zero: 1999 gives "19" and -150 gives "-1".
        return String.valueOf(val/100);
    }

    public static String formatAmount(int amount) {
        double d = amount/100d;
        try {
            BigDecimal bd = new BigDecimal(String.valueOf(d));
            // Up to two decimals, with trailing zeros dropped: 123456 gives "1,234.56" and 150000
            // gives "1,500".
            DecimalFormat df = new DecimalFormat("#,##0.##");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatAmountInteger(int amount) {
        double d = amount/100d;
        try {
            BigDecimal bd = new BigDecimal(String.valueOf(d));
            // No decimals, rounded in DecimalFormat's default half-even mode: 1950 (19.5) gives
            // "20" but 1850 (18.5) gives "18".
            DecimalFormat df = new DecimalFormat("#,##0");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";

    }

    public static String formatAmountTwoDecimals(int amount) {
        double d = amount/100d;
        try {
            BigDecimal bd = new BigDecimal(String.valueOf(d));
            // Always two decimals: 1990 gives "19.90" and 123456 gives "1,234.56".
            DecimalFormat df = new DecimalFormat("#,##0.00");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatLongAmount(long amount) {
        // Same pattern as formatAmountTwoDecimals but for long input; the amount passes through a
        // double, so only values a double holds exactly keep every digit.
        double d = amount/100d;
        try {
            BigDecimal bd = new BigDecimal(String.valueOf(d));
            DecimalFormat df = new DecimalFormat("#,##0.00");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatFloat(float amount) {
        // Values below 0.1, including zero and negatives, skip the pattern and come back as plain
        // float text: 0.05f gives "0.05" and -3f gives "-3.0".
        if (amount >= 0.1) {
            try {
                BigDecimal bd = new BigDecimal(String.valueOf(amount));
                // One decimal with grouping and half-even rounding: 1234.56f gives "1,234.6".
                DecimalFormat df = new DecimalFormat("#,##0.#");
                String strVal = df.format(bd);
                if (strVal.endsWith(".0")) {
                    return strVal.substring(0, strVal.length()-3);
                }
                return strVal;
            } catch (Exception e) {
            }
        }
        return String.valueOf(amount);
    }

    public static String formatAmountTrimmed(int amount) {
        double d = amount/100d;
        try {
            BigDecimal bd = new BigDecimal(String.valueOf(d));
            // Allows six decimals, though an int divided by 100 carries at most two, so 123456
            // gives "1,234.56" and 1500 gives "15".
            DecimalFormat df = new DecimalFormat("#,##0.######");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Empty or null input is returned as given. Text that is not a plain integer, such as "12.5",
     * throws inside the try and gives "".
     */
    public static String formatAmountScaled(String amount, double multiple) {
        if (StringUtils2.isEmpty(amount)) {
            return amount;
        }
        // A zero or negative divisor falls back to 100, so ("1990", 0) gives "19.90".
        if (multiple <= 0) {
            multiple = 100d;
        }
        try {
            int value = Integer.parseInt(amount);
            double d = value/multiple;
            BigDecimal bd = new BigDecimal(String.valueOf(d));
            // Two fixed decimals with half-even rounding: ("1234", 1000) gives "1.23".
            DecimalFormat df = new DecimalFormat("#,##0.00");
            return df.format(bd);
        } catch (Exception e) {
        }
        return "";
    }

    // Returns the text before the first digit, or "" when the string holds no digit.
    public static String extractLeadingDigits(String s) {
        if (!StringUtils2.isEmpty(s)) {
            int i;
            for(i = 0; i < s.length(); ++i) {
                if (s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                    // The first ASCII digit ends the prefix: "US$5" gives "US$" and "12ab" gives
                    // "".
                    return s.substring(0, i);
                }
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * After trimming, the codes "1" to "7" map in order to the resources p_day, p_month_count,
     * p_hour, p_min, p_sec, p_week and p_year. Any other code, null or empty gives "".
     */
    public static String getTimeUnitName(@NonNull Context context, String timeUnit) {
        if (StringUtils2.isEmpty(timeUnit)) {
            return "";
        }
        timeUnit = timeUnit.trim();
        if ("1".equals(timeUnit)) {
            return context.getString(R.string.p_day);
        } else if ("2".equals(timeUnit)) {
            return context.getString(R.string.p_month_count);
        } else if ("3".equals(timeUnit)) {
            return context.getString(R.string.p_hour);
        } else if ("4".equals(timeUnit)) {
            return context.getString(R.string.p_min);
        } else if ("5".equals(timeUnit)) {
            return context.getString(R.string.p_sec);
        } else if ("6".equals(timeUnit)) {
            return context.getString(R.string.p_week);
        } else if ("7".equals(timeUnit)) {
            return context.getString(R.string.p_year);
        } else {
            return "";
        }
    }
    /**
     * A price in hundredths as the cashier shows it: 1990 gives "19.9", 1500 gives "15".
     */
    public static String formatPrice(int price) {
        return formatAmount(price);
    }

    /**
     * A price in hundredths as the Taiwan and Google subscription prices show it, always with two
     * decimals: 1990 gives "19.90".
     */
    public static String formatSpecialPrice(int price) {
        return formatAmountTwoDecimals(price);
    }
}
