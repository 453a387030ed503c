package org.velreren.android.bizexception.utils;

import java.util.Random;

import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.IQYExceptionJsonParser;
import org.velreren.android.bizexception.QYExceptionConstants;

/**
 * The exception library's helpers: the sampling of reports and the app's JSON parser.
 */
@BizExceptionKeep
public final class QYExceptionUtils {
    private static final Random RANDOM = new Random();
    private static volatile IQYExceptionJsonParser sParser;

    private QYExceptionUtils() {
    }

    public static void init(IQYExceptionJsonParser parser) {
        sParser = parser;
    }

    /**
     * @return the app parser's JSON of the object; null without a parser
     */
    public static String toJson(Object object) {
        IQYExceptionJsonParser parser = sParser;
        return parser == null ? null : parser.toJson(object);
    }

    /**
     * Whether this report is sampled: seed chances out of range. A seed of range or more always
     * reports, a seed below 1 never does; with sampling off everything reports.
     */
    public static boolean ratioMatch(int seed, int range) {
        if (!QYExceptionConstants.ReportControl.BIZ_EXCEPTION_RATIO_ENABLE) {
            return true;
        }
        if (seed < QYExceptionConstants.ReportControl.MIN_REPORT_SEED || range <= 0) {
            return false;
        }
        if (seed >= range) {
            return true;
        }
        return RANDOM.nextInt(range) < seed;
    }
}
