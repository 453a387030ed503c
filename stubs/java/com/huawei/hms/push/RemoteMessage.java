package com.huawei.hms.push;

/**
 * Stand-in for the Huawei push kit's delivered message (HMS, not served): its pass-through data
 * (an empty string when there is none) and, for a notification message, the notification with its
 * title and body.
 */
public class RemoteMessage {

    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data == null ? "" : data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
