package veltavo.tennis.notification;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import veltavo.tennis.Network.Query;
import veltavo.tennis.Utils.JsonCreator;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Posts a push through the push service's create-notification call (Query.post_notification) to
 * the users holding a tag. The message is the notification text and data its additional data,
 * which NotificationReceiver and MainActivity read back. Fire and forget: errors are only logged.
 */
public class SendNotification {

    /**
     * The push service's app id for this app; a placeholder like the other keys in Constants.
     */
    public static final String APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * The system property "tennis.push" points the posts at another server.
     */
    private static final String PUSH_URL = "https://onesignal.com/api/v1/notifications";
    private Query query;
    private String url;

    public SendNotification(Context context) {
        url = System.getProperty("tennis.push", PUSH_URL);
        // Retrofit needs a base url ending with "/"; the full url is given with each call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(url).resolve("/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        query = retrofit.create(Query.class);
    }

    /**
     * Sends to the users holding tag tagKey, whatever its value.
     */
    public void postNotificationOnTag(String tagKey, JSONObject data, String message) {
        JSONArray filters = new JSONArray();
        filters.put(tagFilter(tagKey));
        post(filters, data, message);
    }

    /**
     * Sends to the users holding any of the category tags (e.g. "M_12"), as FirstFragment tags them.
     */
    public void postNotificationOnDrawCreate(JSONArray categories, JSONObject data, String message) {
        JSONArray filters = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            if (i > 0) {
                JSONObject or = new JSONObject();
                JsonCreator.putJsonObject(or, "operator", "OR");
                filters.put(or);
            }
            filters.put(tagFilter((String) JsonCreator.getFromArray(categories, i)));
        }
        post(filters, data, message);
    }

    private JSONObject tagFilter(String tagKey) {
        JSONObject filter = new JSONObject();
        JsonCreator.putJsonObject(filter, "field", "tag");
        JsonCreator.putJsonObject(filter, "key", tagKey);
        JsonCreator.putJsonObject(filter, "relation", "exists");
        return filter;
    }

    private void post(JSONArray filters, JSONObject data, String message) {
        JSONObject contents = new JSONObject();
        JsonCreator.putJsonObject(contents, "en", message);
        JSONObject body = new JSONObject();
        JsonCreator.putJsonObject(body, "app_id", APP_ID);
        JsonCreator.putJsonObject(body, "filters", filters);
        JsonCreator.putJsonObject(body, "data", data);
        JsonCreator.putJsonObject(body, "contents", contents);

        query.post_notification(url, JsonCreator.convertStringToRequestBody(body.toString()))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {
                        responseBody.close();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
