/*
 * Runs the drawer header's sign-in and sign-out flow, and the prompt a signed-out user gets from
 * the create screen, against ServerTest's server. reset clears the Firebase session and the static
 * MainActivity.currentUser before each test, so no user carries over between tests.
 */
package veltavo.tennis;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import veltavo.tennis.Utils.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: signing in and out from the drawer header, and what a signed-out user is told. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends ServerTest {

    @Before
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        MainActivity.currentUser = null;
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
    }

    @Test
    public void signInShowsTheNameAndLogOutIconAndSigningOutShowsLoginAgain() {
        // While signed out, the header shows Login and hides the log-out icon.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        View header = ((NavigationView) home.get().findViewById(R.id.nav_view)).getHeaderView(0);
        TextView name = (TextView) header.findViewById(R.id.myUser);
        View logOut = header.findViewById(R.id.log_out);
        assertEquals("Login", name.getText().toString());
        assertEquals(View.GONE, logOut.getVisibility());

        // Tapping the name starts SignInActivity, whose intent is taken from the home activity's
        // queue of started activities.
        name.performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // With the fields empty, a tap only shows the Enter Email toast and signs no one in.
        signIn.findViewById(R.id.sign_in).performClick();
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        ((EditText) signIn.findViewById(R.id.email)).setText("alice@example.com");
        ((EditText) signIn.findViewById(R.id.password)).setText("secret");
        signIn.findViewById(R.id.sign_in).performClick();
        // A successful sign-in finishes the sign-in activity.
        assertTrue(signIn.isFinishing());

        // Home is cycled through stop and restart so that it refreshes the header. The name shown
        // is the part of the email before the @.
        home.pause().stop().restart().start().resume();
        idle();
        assertEquals("alice", name.getText().toString());
        assertEquals(View.VISIBLE, logOut.getVisibility());

        // Logging out restores the signed-out header and clears currentUser.
        logOut.performClick();
        idle();
        assertEquals("Login", name.getText().toString());
        assertEquals(View.GONE, logOut.getVisibility());
        assertNull(MainActivity.currentUser);
    }

    @Test
    public void signedOutUserTappingTheCreateFabIsAskedToLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Selecting the create drawer item shows BracketListViewFragment, whose fab opens the
        // login prompt when no one is signed in.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.create));
        idle();
        activity.getFragmentByTag("veltavo.tennis.Fragment.BracketListViewFragment").getView().findViewById(R.id.fab).performClick();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // texts lists the dialog's visible texts depth first: the title, the message, then the two
        // buttons.
        assertEquals(Arrays.asList("Login", "Please login then create tournament", "Cancel", "Login"),
                texts(dialog.getWindow().getDecorView()));
    }
}
