/*
 * Turns a MctoPlayerError, made of business, type and details, into a QYMctoPlayerErrorV1 numeric
 * code. Each business number picks a block and the type picks a code within it. For most type 1
 * errors, details become response_code through parseResponseCode, while some other types, such as
 * type 3, copy details into server_code. A business with no branch keeps the raw triple as
 * "business-type-details" in server_code. Known businesses with an unlisted type or details value
 * leave code as the new object holds it.
 */
package org.teldetix.video.data;

import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.QYMctoPlayerErrorV1;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class PlayerErrorConverter {
    /**
     * error must not be null, because its fields are read directly. The result is always a new
     * object, whether or not a branch matched.
     */
    public static QYMctoPlayerErrorV1 convertError(MctoPlayerError error) {
        QYMctoPlayerErrorV1 errorV1 = new QYMctoPlayerErrorV1();
        int business = error.business;
        // Business 1: types 1 to 5 map to 101, 103, 106, 105 and 104. Type 1 parses details as the
        // response code, and types 3 and 5 copy details into server_code.
        if (business == 1) {
            switch (error.type) {
                case 1: {
                    errorV1.code = 101;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 103;
                    break;
                }
                case 3: {
                    errorV1.code = 106;
                    errorV1.server_code = error.details;
                    break;
                }
                case 4: {
                    errorV1.code = 105;
                    break;
                }
                case 5: {
                    errorV1.code = 104;
                    errorV1.server_code = error.details;
                    break;
                }
            }
        }
        else if (business == 2) {
            // Business 2 follows the business 1 pattern with 111, 113, 114 and 115, and has no
            // type 5.
            switch (error.type) {
                case 1: {
                    errorV1.code = 111;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 113;
                    break;
                }
                case 3: {
                    errorV1.code = 114;
                    errorV1.server_code = error.details;
                    break;
                }
                case 4: {
                    errorV1.code = 115;
                    break;
                }
            }
        }
        else if (business == 3) {
            switch (error.type) {
                case 1: {
                    errorV1.code = 501;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 503;
                    break;
                }
                case 3: {
                    errorV1.code = 504;
                    errorV1.server_code = error.details;
                    break;
                }
            }
        }
        else if (business == 4) {
            switch (error.type) {
                case 1: {
                    errorV1.code = 201;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 203;
                    break;
                }
            }
        }
        else if (business == 10) {
            // Business 10 ignores type, so details "3" gives 5001 and anything else, including
            // null, gives 701.
            if ("3".equals(error.details)) {
                errorV1.code = 5001;
            } else {
                errorV1.code = 701;
            }
        }
        else if (business == 14) {
            switch (error.type) {
                case 1: {
                    errorV1.code = 121;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 123;
                    break;
                }
            }
        }
        else if (business == 5) {
            switch (error.type) {
                case 1: {
                    errorV1.code = 3201;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 3203;
                    break;
                }
                case 3: {
                    errorV1.code = 3204;
                    errorV1.server_code = error.details;
                    break;
                }
            }
        }
        else if (business == 6) {
            switch (error.type) {
                case 1: {
                    errorV1.code = 4011;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 4016;
                    break;
                }
            }
        }
        else if (business == 7) {
            // Business 7 ignores type and always keeps details as server_code.
            errorV1.code = 8100;
            errorV1.server_code = error.details;
        }
        else if (business == 8) {
            errorV1.code = 655555;
        }
        else if (business == 9) {
            // Business 9 maps only type 0 with details "1" to "4", giving 655360, 655361, 655362
            // and 655368. Any other combination leaves code as it is.
            if (error.type == 0) {
                if ("1".equals(error.details)) {
                    errorV1.code = 655360;
                }
                else if ("2".equals(error.details)) {
                    errorV1.code = 655361;
                }
                else if ("3".equals(error.details)) {
                    errorV1.code = 655362;
                }
                else if ("4".equals(error.details)) {
                    errorV1.code = 655368;
                }
            }
        }
        else if (business == 11) {
            // Business 11 maps only type 0, with details "1" giving 4017 and "3" giving 4016.
            // Details "2" is left unmapped.
            if (error.type == 0) {
                if ("1".equals(error.details)) {
                    errorV1.code = 4017;
                }
                else if ("3".equals(error.details)) {
                    errorV1.code = 4016;
                }
            }
        }
        else if (business == 12) {
            errorV1.code = 4018;
        }
        else if (business == 13) {
            switch (error.type) {
                case 1: {
                    // The exact text "-1--1" becomes 4020 with no response code. Any other type 1
                    // details become 4021 with a parsed response code.
                    if ("-1--1".equals(error.details)) {
                        errorV1.code = 4020;
                        break;
                    }
                    errorV1.code = 4021;
                    errorV1.response_code = parseResponseCode(error.details);
                    break;
                }
                case 2: {
                    errorV1.code = 4019;
                    break;
                }
            }
        }
        else if (business == 32 || business == 33 || business == 34) {
            // Businesses 32, 33 and 34 all share code 800.
            errorV1.code = 800;
            errorV1.response_code = parseResponseCode(error.details);
        }
        else if (business == 15) {
            errorV1.code = 3401;
        }
        else {
            // The fallback has the same "business-type-details" form as PlayerErrorV2.buildKey,
            // for example "99-1-x".
            errorV1.server_code = "" + error.business + "-" + error.type + "-" + error.details;
        }

        return errorV1;
    }

    /**
     * For details containing a dash, the second piece is parsed, so "2-404" gives 404 and "-5"
     * gives 5. Details without a dash are parsed whole. Text that is not a number, null details,
     * or "3-" (a trailing empty piece is dropped, leaving one piece) give 0. The stack trace is
     * printed only in debug builds.
     */
    private static int parseResponseCode(String details) {
        try {
            if (details.contains("-")) {
                String[] segs = details.split("-");
                if (segs != null && segs.length > 1) {
                    return Integer.parseInt(segs[1]);
                }
            }

            return Integer.parseInt(details);
        } catch (Exception e) {
            if (DebugLog.isDebug()) ExceptionUtils.printStackTrace(e);
        }

        return 0;
    }
}
