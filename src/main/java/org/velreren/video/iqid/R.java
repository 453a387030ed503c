package org.velreren.video.iqid;

/**
 * Fake R for library
 */
public final class R {

    private R() {
        // Private constructor to prevent instantiation
    }

    public static final class string {
        public static final int app_name = 0x7f10003d;

        private string() {
            // Private constructor to prevent instantiation
        }
    }
}
