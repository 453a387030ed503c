package com.iqiyi.video.download.info;

/**
 * The dash answer's state codes: "A00000" is a good answer; any other code the answer carries is
 * an error the task ends with (as "dash_" and the code), none (empty) means the answer gave none.
 */
public class DashStateHelper {

    public static final String OK = "A00000";

    public static boolean isErrorState(String stateCode) {
        return stateCode != null && !stateCode.isEmpty() && !OK.equals(stateCode);
    }

    public static String getErrorCode(String stateCode) {
        return "dash_" + stateCode;
    }
}
