// Stand-in for the OneSignal push SDK (push service not served here): startInit(...).init() keeps
// the notification handler; sendTag/deleteTag keep the device's tags in memory.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    static NotificationReceivedHandler notificationReceivedHandler;
    static final Map<String, String> tags = new HashMap<>();

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static class Builder {
        private NotificationReceivedHandler handler;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationReceivedHandler = handler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTag(String key, String value) {
        synchronized (tags) {
            tags.put(key, value);
        }
    }

    public static void deleteTag(String key) {
        synchronized (tags) {
            tags.remove(key);
        }
    }
}
