package veltavo.tennis.Network;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import org.bson.types.ObjectId;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import veltavo.tennis.ServerTest;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Data sent through NetworkCall, with the urls and bodies the app's callers build, reaches the
 * stand-in server and comes back through a MyReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCallServerTest extends ServerTest {

    private final QueryMaker maker = new QueryMaker();

    /** Sends the bundle as the callers do and returns the codes received, the last one 200 or 201. */
    private List<Integer> send(final Bundle bundle) throws Exception {
        final List<Integer> codes = new ArrayList<>();
        bundle.putParcelable("receiver", new MyReceiver(new Handler(), new Communicator() {
            public void changeFragment(Fragment from, Fragment to) {
            }

            public void networkResultReceiver(int statusCode, Bundle result) {
                codes.add(statusCode);
            }
        }));
        new NetworkCall(RuntimeEnvironment.getApplication()).doNetworkAction(bundle);
        waitFor(() -> codes.contains(200) || codes.contains(201));
        return codes;
    }

    private Bundle request(String url, String body, int action) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("body", body);
        bundle.putInt("action", action);
        return bundle;
    }

    /** The $push body RegistrationDialog builds for one entry. */
    private String registration(String listName, String time) throws JSONException {
        JSONObject entry = new JSONObject().put("Player name", "Asha Rao").put("time", time)
                .put("u_id", "asha+club@example.com").put("status", "s_r").put("gender_category", "female");
        JSONObject each = new JSONObject().put("$each", new JSONArray().put(entry))
                .put("$sort", new JSONObject().put("q_id", -1));
        return new JSONObject().put("$push", new JSONObject().put(listName, each)).toString();
    }

    @Test
    public void postedTournamentIsFoundByThePersonalisedQuery() throws Exception {
        long lastModified = new Date().getTime();
        String tournament = "{\"title\":\"Spring Open\",\"address\":\"Pune\",\"categories\":[\"M_12\",\"F_19\"],"
                + "\"tor_week\":{\"week_start\":" + lastModified + ",\"week_end\":" + (lastModified + 86400000L) + "},"
                + "\"lastModified\":" + lastModified + ",\"organizers\":[\"asha+club@example.com\"]}";
        Bundle post = request(maker.getTournament(), tournament, 2);
        post.putBoolean("net_update", true);
        List<Integer> codes = send(post);
        assertEquals(200, (int) codes.get(codes.size() - 1));
        String id = JsonCreator.getID(JsonCreator.convertJSonObject(post.getString("result")));

        Info info = new Info(RuntimeEnvironment.getApplication());
        info.storeCriteria(new JSONArray().put("M_12").put("F_12").toString());
        info.setLastQueryValue(lastModified - 1);
        Bundle get = request(maker.getPersonalized(info.getCriteria(), info.getLastQueryValue()), null, 1);
        get.putString("query_name", "per_query");
        get.putBoolean("net_update", true);
        assertEquals(List.of(8, 200), send(get));
        JSONArray found = JsonCreator.convertJSonArray(get.getString("result"));
        assertEquals(1, found.length());
        assertEquals(id, JsonCreator.getID(found.getJSONObject(0)));
        assertEquals(lastModified, (long) found.getJSONObject(0).getJSONObject("tor_week").get("week_start"));

        info.setLastQueryValue(lastModified);
        get = request(maker.getPersonalized(info.getCriteria(), info.getLastQueryValue()), null, 1);
        send(get);
        assertEquals(0, JsonCreator.convertJSonArray(get.getString("result")).length());
    }

    @Test
    public void registrationIsPushedThenWithdrawnByItsTime() throws Exception {
        String id = new ObjectId().toHexString();
        String time = new Date().getTime() + "_asha+club@example.com";
        Bundle put = request(maker.post_registraton(id, "U_14_S_reg"), registration("U_14", time), 3);
        send(put);
        assertEquals(1, JsonCreator.convertJSonObject(put.getString("result")).getInt("n"));

        String forTime = "\"U_14.time\":\"" + time + "\"";
        String body = "{\"$set\":{\"U_14.$.status\":\"s_w\",\"lastModified\":" + new Date().getTime() + "}}";
        Bundle withdraw = request(maker.edit_registration(id, forTime, "U_14_S_withd", "U_14"), body, 3);
        withdraw.putBoolean("net_update", true);
        assertEquals(List.of(8, 200), send(withdraw));
        assertEquals(1, (int) (Integer) JsonCreator.getFromJSONObj(
                JsonCreator.convertJSonObject(withdraw.getString("result")), "n"));

        Bundle get = request(maker.get_registraton_data(id, "U_14"), null, 1);
        send(get);
        JSONObject acceptance = JsonCreator.convertJSonArray(get.getString("result")).getJSONObject(0);
        assertEquals(id, JsonCreator.getID(acceptance));
        assertEquals("s_w", acceptance.getJSONArray("U_14").getJSONObject(0).getString("status"));
    }

    @Test
    public void registrationOnAClosedEventComesBackAs400() throws Exception {
        String id = new ObjectId().toHexString();
        String close = "{\"$set\":{\"U_14_S_reg\":\"closed\",lastModified:" + new Date().getTime() + "}}";
        send(request(maker.edit_registration(id), close, 3));

        Bundle put = request(maker.post_registraton(id, "U_14_S_reg"),
                registration("U_14", new Date().getTime() + "_asha+club@example.com"), 3);
        List<Integer> codes = send(put);
        assertEquals(201, (int) codes.get(codes.size() - 1));
        assertTrue(put.getString("result"), put.getString("result").contains("400"));
    }
}
