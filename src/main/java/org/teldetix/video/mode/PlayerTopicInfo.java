/*
 * A Serializable bean for a topic. Unlike a segment, its span uses long fields that default to 0.
 * Setters store values as given, and toString prints all seven fields.
 */
package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * A topic that a video belongs to (vplay "topic_info"): its event id and type, name, icon, end
 * text, and the span of the video it covers.
 */
public class PlayerTopicInfo implements Serializable {
    private String eventId;
    private String eventType;
    private String topicEndText;
    private String topicIconUrl;
    private String topicName;
    /**
     * An unset span reads as 0 to 0. Nothing checks that the end comes after the start.
     */
    private long startTime;
    private long endTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTopicEndText() {
        return topicEndText;
    }

    public void setTopicEndText(String topicEndText) {
        this.topicEndText = topicEndText;
    }

    public String getTopicIconUrl() {
        return topicIconUrl;
    }

    public void setTopicIconUrl(String topicIconUrl) {
        this.topicIconUrl = topicIconUrl;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Unset text fields print as "null": a new object gives eventId=null and startTime=0.
        return "PlayerTopicInfo{" + "eventId=" + eventId + ", " + "eventType=" + eventType + ", " + "topicEndText=" + topicEndText + ", " + "topicIconUrl=" + topicIconUrl + ", " + "topicName=" + topicName + ", " + "startTime=" + startTime + ", " + "endTime=" + endTime + "}";
    }
}
