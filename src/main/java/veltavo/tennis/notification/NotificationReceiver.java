package veltavo.tennis.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.Job.JobDispatcherUtilities;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles a received push from its additional data: "tor_update" schedules the tournament update
 * job, "bracket" marks the cached draw to be fetched again (lastStored 100), "tor_msg" adds its
 * message to the tournament's cached messages. Every push is shown as notification 0, whose tap
 * opens MainActivity with the data as extra "data".
 */
public class NotificationReceiver implements OneSignal.NotificationReceivedHandler {

    private static final String CHANNEL_ID = "tennis";
    private Context context;

    /**
     * MainActivity creates this with no arguments, so the application context is taken from the
     * running process at init.
     */
    public NotificationReceiver() {
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        if (data == null)
            return;
        String action = (String) JsonCreator.getFromJSONObj(data, "action");

        if ("tor_update".equals(action)) {
            // BgJobDispatcher reads "tor_id" and "lastModified" from this "data" string.
            Bundle bundle = new Bundle();
            bundle.putString("data", data.toString());
            JobDispatcherUtilities.scheduleTournamentAction(context, bundle);
        } else if ("bracket".equals(action)) {
            // b_id is the draw's _id, kept as m_lab_id in the bracket table.
            Constants.updateBracketTime(context, (String) JsonCreator.getFromJSONObj(data, "b_id"), 100);
        } else if ("tor_msg".equals(action)) {
            // b_id is the tournament's id; its cached messages are what the Messages tab shows.
            String id = (String) JsonCreator.getFromJSONObj(data, "b_id");
            Cursor cursor = context.getContentResolver().query(CacheContents.Entries.CONTENT_URI,
                    new String[]{"msg"}, "m_lab_id=?", new String[]{id}, null);
            JSONArray messages = new JSONArray();
            if (cursor.moveToNext() && cursor.getString(0) != null)
                messages = JsonCreator.convertJSonArray(cursor.getString(0));
            cursor.close();
            messages.put(JsonCreator.getFromJSONObj(data, "message"));
            Constants.updateTourMessage(context, id, messages.toString());
        }

        String title = notification.payload.title;
        if (title == null)
            title = context.getString(R.string.app_name);

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", data.toString());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(notification.payload.body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // MainActivity cancels id 0 when it opens.
        manager.notify(0, builder.build());
    }
}
