package veltavo.tennis;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run a job against the stand-in server: starts it, points the app at it
 * and runs the main looper until the network's answers have come back through it.
 */
public abstract class ServerTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("tennis.server", server.dataUrl());
        System.setProperty("tennis.push", server.pushUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("tennis.server");
        System.clearProperty("tennis.push");
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Steps of a test that may throw. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the app pointed at a port where nothing listens, then back at the stand-in. */
    protected static void whileServerDown(Steps steps) throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("tennis.server", "http://localhost:" + closed.getLocalPort() + "/");
        try {
            steps.run();
        } finally {
            System.setProperty("tennis.server", server.dataUrl());
        }
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The texts a person sees under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first EditText in the view's tree, such as the one field of an AlertDialog's prompt. */
    protected static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
