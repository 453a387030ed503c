package org.velreren.android.analytics.eventdata;

/**
 * Parameter of a scroll event: how far the list moved and how long the scroll took.
 */
public class ScrollEventParameter extends EventParameter {

    private final int distance;
    private final long duration;

    public ScrollEventParameter(int distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
