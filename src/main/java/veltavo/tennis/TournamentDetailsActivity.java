/*
 * Hosts a series of tournament-details fragments in R.id.main_layout. It starts with
 * Tournament_Details_Frag1 and swaps to another fragment when changeFragment is called with a
 * position or, for Frag3, with a class name. It records the signed-in Firebase user at creation
 * and guards back navigation with a confirmation dialog driven by the confirmBack flag.
 */
package veltavo.tennis;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import veltavo.tennis.CreationFragment.Tournament_Details_Frag1;
import veltavo.tennis.CreationFragment.Tournament_Details_Frag2;
import veltavo.tennis.CreationFragment.Tournament_Details_Frag3;
import veltavo.tennis.CreationFragment.Tournament_Details_Frag4;
import veltavo.tennis.databinding.FragmentTournamentCreationBinding;

public class TournamentDetailsActivity extends AppCompatActivity {

    /**
     * Pattern in java.text date-format syntax: two-digit day, abbreviated month name, four-digit
     * year. It is not final, so any code can change it.
     */
    public static String  DATE_FORMAT = "dd-MMM-yyyy";

    public FragmentTournamentCreationBinding binding;
    /**
     * Null when no user is signed in, since FirebaseAuth.getCurrentUser returns null then. It is
     * read once, in onCreate.
     */
    public FirebaseUser currentUser;
    private Fragment currentFragment;
    /**
     * Stays true until the user confirms leaving; onBackPressed reads it to choose between asking
     * and closing.
     */
    private boolean confirmBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tournament_creation);

        FirebaseAuth mAuth;
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        confirmBack = true;

        // Inflates the layout again through data binding and replaces the view set above, so
        // binding points at the views actually shown.
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_tournament_creation);
        // Adds the first fragment only on a fresh start. After recreation the FragmentManager
        // restores its fragments itself, and currentFragment is left null.
        if (savedInstanceState == null) {
            currentFragment = new Tournament_Details_Frag1();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.main_layout, currentFragment, currentFragment.getClass().getName());
            fragmentTransaction.commit();
        }

    }

    /**
     * Back is handled in two stages. The first press asks; "Yes" clears confirmBack and calls this
     * method again, which then takes the else branch and closes normally.
     */
    @Override
    public void onBackPressed() {
        if (confirmBack) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Because the dialog is not cancelable, tapping outside it or pressing back does not
            // close it; the user must choose Yes or No.
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.warning));
            builder.setMessage("Are you sure you want to close this?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    confirmBack = false;
                    dialog.dismiss();
                    onBackPressed();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Dismissing leaves confirmBack true, so the next back press asks again.
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the Frag3 class name does anything; any other name, including null, leaves the current
     * fragment in place.
     */
    public void changeFragment(Bundle bundle, String frag_name) {
        Fragment fragment;
        if (Tournament_Details_Frag3.class.getName().equals(frag_name)) {
            fragment = new Tournament_Details_Frag3();
            fragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The replace is not added to the back stack, so back does not return to the replaced
            // fragment but goes through onBackPressed.
            fragmentTransaction.replace(R.id.main_layout, fragment, fragment.getClass().getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * pos must be 1 to 4. Any other value leaves fragment null, and the setArguments call below
     * then throws NullPointerException.
     */
    public void changeFragment(int pos, Bundle bundle) {
        Fragment fragment = null;
        switch (pos) {
            case 1:
                fragment = new Tournament_Details_Frag1();
                break;

            case 2:
                fragment = new Tournament_Details_Frag2();
                break;

            case 3:
                fragment = new Tournament_Details_Frag3();
                break;

            case 4:
                fragment = new Tournament_Details_Frag4();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.main_layout, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }
}
