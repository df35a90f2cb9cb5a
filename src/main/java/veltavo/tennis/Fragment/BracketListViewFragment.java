/*
 * Shows either a list for a category or, when no category is given, a search form. onCreateView
 * reads "match_selection" from the arguments: with a value it fills the RecyclerView through
 * HorizontalRecyclerViewAdapter, sets up the floating button and, for any category but "my_tor", a
 * native ad; without one it opens the search panel. In search mode the options menu holds a hidden
 * search item, and setSearchView, canClose and onOptionsItemSelected switch between the results
 * panel and the search panel, while a search hands a SearchFragment to MainActivity. The
 * loadonResume flag, set when the button opens the details screen, makes onResume rebuild the list
 * once.
 */
package veltavo.tennis.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;

import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.SignInActivity;
import veltavo.tennis.TournamentDetailsActivity;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.NetworkInstance;

public class BracketListViewFragment extends Fragment {

    /**
     * Set only when the floating button launches TournamentDetailsActivity; onResume rebuilds the
     * adapter and clears it again, so the list reloads once after that screen closes rather than
     * on every resume.
     */
    boolean loadonResume = false;

    TextView errorMsg;
    Bundle bundle;
    String category;
    /**
     * Static, so one value is shared by every instance; onCreateOptionsMenu stores it only in
     * search mode, and setSearchView touches it only when it is non-null.
     */
    public static MenuItem searchMenuItem;
    EditText ans_textView;
    Spinner main_spinner;
    Spinner ans_spinner;
    SearchView searchView;
    RecyclerView simple_recycler;
    LinearLayout forNativeAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

         View layout = inflater.inflate(R.layout.common_fragment_view, null);

        simple_recycler = (RecyclerView) layout.findViewById(R.id.simple_recycler);

             Bundle bundle = getArguments();

            errorMsg = (TextView) layout.findViewById(R.id.errormsg);
            forNativeAd = (LinearLayout) layout.findViewById(R.id.native_ad);

             // A null category selects search mode; any other value selects list mode and is
             // passed to the adapter, which also gets the recycler and the error view to fill or
             // report into.
             category = bundle.getString("match_selection");

             if(category!=null) {

               HorizontalRecyclerViewAdapter horizontalRecyclerViewAdapter = new HorizontalRecyclerViewAdapter(getContext(), category, this, simple_recycler, errorMsg);

                 RecyclerView.LayoutManager layoutManager;
                 // Two columns on tablets, otherwise a single vertical list.
                 if(Constants.isTablet(getContext())) {
                     layoutManager = new GridLayoutManager(getActivity(), 2);
                 }else {
                     layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                 }

             simple_recycler.setLayoutManager(layoutManager);
                 simple_recycler.setAdapter(horizontalRecyclerViewAdapter);

                 FloatingActionButton fab =(FloatingActionButton) layout.findViewById(R.id.fab);
             initFab(fab);


                 // The "my_tor" category gets no ad; every other category adds a full-width native
                 // ad 80 dp tall, with video starting muted, into the native_ad container.
                 if (!category.equals("my_tor")) {

                     NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(getContext());
                     AdRequest adRequest = new AdRequest.Builder().build();

                     mNativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
                     mNativeExpressAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                     VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                     mNativeExpressAdView.setVideoOptions(videoOptions);

                     mNativeExpressAdView.loadAd(adRequest);

                     forNativeAd.addView(mNativeExpressAdView);
             }

             }
        else{
                 // getView() still returns null here because onCreateView has not returned yet, so
                 // the freshly inflated layout is passed in directly.
                 setSearchView(layout);
            }

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items left by earlier calls; only search mode adds the search item,
        // and it starts hidden because the search panel is what the user sees first.
        menu.clear();

        if(category==null) {
            inflater.inflate(R.menu.search_menu, menu);
            searchMenuItem = menu.findItem(R.id.action_search);

            View view = MenuItemCompat.getActionView(searchMenuItem);
            searchView = (SearchView) view;
            searchMenuItem.setVisible(false);
        }

    }

    /**
     * Used to decide whether the screen may close: in search mode with results showing it swaps
     * back to the search panel and returns false, otherwise it returns true, including in list
     * mode. It reads getView(), so it needs the view to exist.
     */
    public boolean canClose() {

    if(category==null) {
        int resultsVisibility = getView().findViewById(R.id.recycler_container_panel).getVisibility();

        if (resultsVisibility == View.VISIBLE) {
            setSearchView(null);
            return false;
        }
    }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int resId = item.getItemId();

        if(resId==R.id.action_search) {

            // The search action brings back the search panel in place of the results.
            setSearchView(null);

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The selected criterion goes in as "query_name" and the typed text or chosen age as "value";
     * the context must be a MainActivity, or the cast throws, and that activity swaps the
     * SearchFragment in for this one.
     */
    private void startQuery(String queryString){

        Bundle bundle = new Bundle();
        bundle.putString("query_name",String.valueOf(main_spinner.getSelectedItem()));
        bundle.putString("value",queryString);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);

        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.changeFragment(searchFragment,this);
    }

    /**
     * Takes the layout from onCreateView during creation and falls back to getView() afterwards,
     * so later callers pass null.
     */
    public void setSearchView(View layout) {

        View view;

        if(layout!=null) {
            view = layout;
        }else {
            view = getView();
        }

        // The search item is hidden and the title reset because the search panel itself is now
        // showing.
        if(searchMenuItem!=null) {
            searchMenuItem.setVisible(false);
            MainActivity activity = (MainActivity) getActivity();
            activity.getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        // Swapping the two panels is the whole difference between showing results and showing the
        // form; canClose reads the results panel's visibility to tell which one is up.
        view.findViewById(R.id.recycler_container_panel).setVisibility(View.GONE);
        view.findViewById(R.id.search_panel).setVisibility(View.VISIBLE);

        main_spinner = (Spinner) view.findViewById(R.id.main_spinner);
        ans_textView = (EditText) view.findViewById(R.id.ans_textView);
        ans_spinner = (Spinner) view.findViewById(R.id.ans_spinner);
        Button search_button = (Button) view.findViewById(R.id.search_button);

        ArrayAdapter<CharSequence> sortbyAdapter = ArrayAdapter.createFromResource(getContext(), R.array.search_options, android.R.layout.simple_spinner_item);
        sortbyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        main_spinner.setAdapter(sortbyAdapter);

        // Each criterion change updates which input is visible, so the button reads the field that
        // matches the current choice.
        main_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String criterion = (String) main_spinner.getSelectedItem();
                setSelectableValues(criterion);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getContext(), R.array.age_array, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ans_spinner.setAdapter(arrayAdapter);

        ans_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TOURNAMENT TITLE and LOCATION need non-blank text, which is trimmed first, so "
                // open  " is sent as "open" and all-space input only shows a toast; AGE sends the
                // age spinner's current item; any other criterion does nothing.
                String selected_string = (String) main_spinner.getSelectedItem();

                if (!selected_string.equals("")) {

                    if (selected_string.equals("TOURNAMENT TITLE") || selected_string.equals("LOCATION")) {

                        String value = String.valueOf(ans_textView.getText());
                        value = value.trim();

                        if (!value.equals("")) {

                            startQuery(value);

                        } else {
                            Constants.showToast(getContext(), "Enter a Value");

                        }
                    } else if (selected_string.equals("AGE")) {
                            String searchfor = (String) ans_spinner.getSelectedItem();
                            startQuery(searchfor);
                    }

                }
            }
        });

    }

    /**
     * TOURNAMENT TITLE and LOCATION both show the text field, AGE shows the age spinner, and any
     * other value leaves both views as they were.
     */
    private void setSelectableValues(String values){

        if(values.equals("TOURNAMENT TITLE")){
            ans_textView.setVisibility(View.VISIBLE);
            ans_spinner.setVisibility(View.GONE);
        }
        else if(values.equals("LOCATION")){
            ans_textView.setVisibility(View.VISIBLE);
            ans_spinner.setVisibility(View.GONE);
        }
        else if(values.equals("AGE")){
            ans_textView.setVisibility(View.GONE);
            ans_spinner.setVisibility(View.VISIBLE);
        }
    }

    private void initFab(FloatingActionButton fab)
    {
        // Only "my_tor" makes the button visible and clickable; for other categories it keeps
        // whatever visibility the layout gives it.
        if(category.equals("my_tor"))
        {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A signed-in user goes straight to the details screen with the reload flag
                    // set; otherwise a dialog that cannot be dismissed by tapping outside offers
                    // sign-in or cancel, and neither choice sets the flag.
                    if(MainActivity.currentUser!=null)
                    {
                        loadonResume = true;

                        Intent intent = new Intent(getContext(), TournamentDetailsActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.setCancelable(false);
                        dialog.setTitle("Login");
                        dialog.setMessage("Please login then create tournament");
                        dialog.setPositiveButton("Login", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(getContext(), SignInActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reset before rebuilding so a second resume without another button press keeps the
        // current list.
        if(loadonResume)
        {
            loadonResume = false;

            HorizontalRecyclerViewAdapter horizontalRecyclerViewAdapter = new HorizontalRecyclerViewAdapter(getContext(), category, this, simple_recycler, errorMsg);
            // The same layout as onCreateView: a two-column grid on tablets, else a vertical list.
            RecyclerView.LayoutManager layoutMan = Constants.isTablet(getContext()) ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            simple_recycler.setLayoutManager(layoutMan);
            simple_recycler.setAdapter(horizontalRecyclerViewAdapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks NetworkInstance to remove what it holds under this fragment's fully qualified class
        // name, the key this screen uses with it, whenever the fragment stops.
        NetworkInstance.getInstance().removeforthisClass(BracketListViewFragment.class.getName());
    }
}
