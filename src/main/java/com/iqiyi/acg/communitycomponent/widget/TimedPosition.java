/*
 * Pairs a position and type with a timestamp that must parse as a long, or construction throws.
 */
package com.iqiyi.acg.communitycomponent.widget;

public class TimedPosition {
    public int position;
    public long timestamp;
    public int type;

    public TimedPosition(int position, String timestamp, int type) {
        this.position = position;
        this.timestamp = Long.parseLong(timestamp);
        this.type = type;
    }
}
