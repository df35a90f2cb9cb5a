// Stand-in for OneSignal's OSNotification (push service not served here): a received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification() {
    }
}
