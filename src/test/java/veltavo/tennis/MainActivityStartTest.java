package veltavo.tennis;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import veltavo.tennis.Fragment.FirstFragment;
import veltavo.tennis.Fragment.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainActivity launched as the launcher launches it, on a first run. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void firstRunShowsTheCategoryDialogOverTheHomeWithTheDrawerOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()).isVisible());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof FirstFragment);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(dialog.isCancelable());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.home, R.id.create, R.id.nav_tournaments, R.id.nav_brackets, R.id.nav_share, R.id.nav_info};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getItem(i).getItemId());
        }
    }
}
