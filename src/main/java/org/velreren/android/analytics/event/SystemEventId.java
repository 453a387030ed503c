package org.velreren.android.analytics.event;

/**
 * Ids of the system events (page and player moments) that the analytics transmitter maps to the
 * statistics modules collecting on them.
 */
public final class SystemEventId {
    private SystemEventId() {
    }

    /** The id as the transmitter's logs show it. */
    public static String stringify(int eventId) {
        return "SystemEvent#" + eventId;
    }
}
