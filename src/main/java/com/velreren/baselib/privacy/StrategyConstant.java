package com.velreren.baselib.privacy;

/**
 * The strategy codes PrivacyStrategy.matchPrivacyStrategy answers.
 */
public class StrategyConstant {
    /** No privacy logic set: read the system. */
    public static final int NO_LOGIC = 1;
    /** The user has not accepted the privacy terms: give the default. */
    public static final int NOT_LICENSED = 2;
    /** Read the system. */
    public static final int SYSTEM_API = 3;
    /** Use the cached value. */
    public static final int CACHE = 4;

    public static class Names {
        public static String nameOf(int strategy) {
            switch (strategy) {
                case NO_LOGIC:
                    return "NO_LOGIC";
                case NOT_LICENSED:
                    return "NOT_LICENSED";
                case SYSTEM_API:
                    return "SYSTEM_API";
                case CACHE:
                    return "CACHE";
                default:
                    return "UNKNOWN(" + strategy + ")";
            }
        }
    }
}
