/*
 * Holds a calendar event whose values never change once built. The private constructor copies each
 * field from a CalendarEventBuilder, so events are made only through the builder: set the wanted
 * values on it, then call build. Values are taken as given, without checks; strings that are never
 * set stay null and times stay 0.
 */
package calendar.event.core.model;

/**
 * An event to put in the device's calendar: its title, start and end, the time of its reminder
 * (all in milliseconds), its link and description. Built with {@link CalendarEventBuilder}.
 */
public class CalendarEvent {
    private final String title;
    private final long startTime;
    private final long endTime;
    private final long remindTime;
    private final String url;
    private final String description;

    /**
     * The builder's fields are read only now, so setting them again afterwards does not change an
     * event already built.
     */
    private CalendarEvent(CalendarEventBuilder builder) {
        title = builder.title;
        startTime = builder.startTime;
        endTime = builder.endTime;
        remindTime = builder.remindTime;
        url = builder.url;
        description = builder.description;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and a null one prints as 'null'.
        return "CalendarEvent{title='" + title + "', startTime=" + startTime + ", endTime=" + endTime
                + ", remindTime=" + remindTime + ", url='" + url + "', description='" + description + "'}";
    }

    /**
     * Each setter returns the same builder, so calls chain: new
     * CalendarEventBuilder().setTitle(t).setStartTime(s).build().
     */
    public static class CalendarEventBuilder {
        private String title;
        private long startTime;
        private long endTime;
        private long remindTime;
        private String url;
        private String description;

        public CalendarEventBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CalendarEventBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public CalendarEventBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public CalendarEventBuilder setRemindTime(long remindTime) {
            this.remindTime = remindTime;
            return this;
        }

        public CalendarEventBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CalendarEventBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Each call makes a new event from the values set so far, so one builder can make several
         * events, each differing only in what was changed between builds.
         */
        public CalendarEvent build() {
            return new CalendarEvent(this);
        }
    }
}
