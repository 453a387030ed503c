package com.velreren.qytraffic.mm;

/**
 * Wrapper class for the resources
 */
public final class R {
    /**
     * Private constructor prevents instantiation
     */
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755069;

        /**
         * Private constructor prevents instantiation
         */
        private string() {
        }

    }
}
