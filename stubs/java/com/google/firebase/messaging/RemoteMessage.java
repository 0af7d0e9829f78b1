// Stand-in for Firebase Messaging's RemoteMessage: a push message, with its notification part if any.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    // A message whose notification has this title and body; both null means no notification.
    public RemoteMessage(String title, String body) {
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    // The notification part, or null.
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }
}
