// Stand-in for OneSignal's OSNotificationPayload (push service not served here): what was pushed.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
    public String title;
    public String body;

    public OSNotificationPayload() {
    }
}
