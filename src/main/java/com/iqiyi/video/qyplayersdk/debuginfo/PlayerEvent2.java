/*
 * An event type paired with System.nanoTime taken at construction. The timestamp only has meaning
 * as a difference from another event's timestamp in the same process, which is how
 * DebugStatisticsImpl uses it.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

public class PlayerEvent2
{
    private long    timestampNanos;
    /**
     * Final, and read by DebugStatisticsImpl as the map key that pairs start and end events.
     */
    private final int eventType;
    
    public PlayerEvent2(final int eventType) {
        this.eventType = eventType;
        // Taken once here and never changed, so the event records when it was created, not when it
        // was stored.
        this.timestampNanos = System.nanoTime();
        this.getEventName(eventType);
    }
    
    public long getTimestampNanos() {
        return this.timestampNanos;
    }
    
    public int getEventType() {
        return this.eventType;
    }
    
    /**
     * Maps types 1 to 7, 10, 11, 14 and 15 to readable labels. Types with no case, such as 8, 9,
     * 12 and 13 that DebugStatisticsImpl also pairs, get the default value.
     */
    private String getEventName(final int eventType) {
        final String s = "";
        String s2;
        switch (eventType) {
            default: {
                s2 = s;
                break;
            }
            case 15:
            {
                s2 = "EVENT_SURFACE_VIEW_CREATE_END";
                break;
            }
            case 14:
            {
                s2 = "EVENT_SURFACE_VIEW_CREATE_START";
                break;
            }
            case 11:
            {
                s2 = "EVENT_CORE_WAIT_SURFACE";
                break;
            }
            case 10:
            {
                s2 = "EVENT_CORE_BEGIN_PLAY";
                break;
            }
            case 7:
            {
                s2 = "EVENT_START";
                break;
            }
            case 6:
            {
                s2 = "EVENT_PREPARE_MOVIE";
                break;
            }
            case 5:
            {
                s2 = "EVENT_SET_WINDOW_END";
                break;
            }
            case 4:
            {
                s2 = "EVENT_SET_WINDOW_BEGIN";
                break;
            }
            case 3:
            {
                s2 = "EVENT_INIT_END";
                break;
            }
            case 2:
            {
                s2 = "EVENT_INIT_BEGIN";
                break;
            }
            case 1:
            {
                s2 = "EVENT_BEGIN_PLAY";
                break;
            }
        }
        return s2;
    }
}
