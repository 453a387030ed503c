package org.velreren.android.analytics.event;

/**
 * Ids of the statistics modules (analytics events) whose collectors the transmitter runs.
 */
public final class AnalyticsEventId {
    private AnalyticsEventId() {
    }

    /** The id as the transmitter's logs show it. */
    public static String stringify(int eventId) {
        return "AnalyticsEvent#" + eventId;
    }
}
