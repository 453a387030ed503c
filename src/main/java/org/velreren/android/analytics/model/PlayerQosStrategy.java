package org.velreren.android.analytics.model;

/**
 * The bucket a half-player show's bind time falls in, sent as the QoS pingback's "strategy";
 * the ids number the buckets in order, from a failed measurement to the slowest.
 */
public enum PlayerQosStrategy {
    BIND_DURATION_EXCEPTION("0"),
    BIND_DURATION_LESS_THAN_1000_MS("1"),
    BIND_DURATION_LESS_THAN_2000_MS("2"),
    BIND_DURATION_LESS_THAN_3000_MS("3"),
    BIND_DURATION_MORE_THAN_3000_MS("4");

    private final String id;

    PlayerQosStrategy(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
