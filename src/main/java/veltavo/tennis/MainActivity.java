/*
 * Hosts the app's main screen: a navigation drawer and toolbar around a fragment container, where
 * drawer items swap in tournament lists, an about page or a share chooser. On creation it sets up
 * ads, Firebase sign-in state, OneSignal push handling and a background refresh job. It then acts
 * on any notification payload passed in the launching intent. Network results come back through
 * networkResultReceiver, which shows or dismisses a progress dialog and opens draws. The field
 * currentFragment tracks the visible fragment and steers back and drawer handling, but only
 * onCreate, onBackPressed and setCurrentFragment assign it.
 */
package veltavo.tennis;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.OneSignal;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.Fragment.AboutUs;
import veltavo.tennis.Fragment.BracketListViewFragment;
import veltavo.tennis.Fragment.FirstFragment;
import veltavo.tennis.Fragment.MainFragment;
import veltavo.tennis.Fragment.SimpleRecyclerViewAdapter;
import veltavo.tennis.Fragment.TournamentViewFragment;
import veltavo.tennis.Job.JobDispatcherUtilities;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.ads.ForInterstitialAds;
import veltavo.tennis.ads.VedioAds;
import veltavo.tennis.notification.NotificationReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, Communicator{
    /**
     * Static, so any class can read the signed-in user. update_ui_for_user rewrites it on each
     * onStart and sets it to null when the email is unverified.
     */
    public static FirebaseUser currentUser ;
    private static final String TAG = "MainActivity";
    /**
     * Progress dialog shown for result tag 8. The next result of any tag dismisses it.
     */
    public AlertDialog alertDialog ;
    private boolean checkonResume = false ;
    public NavigationView navigationView ;
    public TextView user_name_textF ;
    private FirebaseAuth mAuth ;
    /**
     * changeFragment and changeFra leave this unchanged, so it stays accurate only through
     * setCurrentFragment.
     */
    Fragment currentFragment ;
    VedioAds vedioAds ;
    public ImageView log_out ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initSetting and the findViewById calls below, which would
        // otherwise return null.
        setContentView(R.layout.activity_main);
        initSetting();
        ForInterstitialAds.initiatedForInterstitialAds(this);
        mAuth = FirebaseAuth.getInstance();
        currentFragment = new MainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The main fragment is added, not replaced, and is kept off the back stack, so it remains
        // the base that back navigation returns to. Its tag is its class name, the same scheme
        // getFragmentByTag looks up.
        ft.add(R.id.main_layout, currentFragment, currentFragment.getClass().getName());
        ft.commit();
        Info info = new Info(this);
        // An empty stored criteria string forces open the FirstFragment dialog, the same one the
        // settings menu opens. setCancelable(false) keeps it up until the dialog closes itself,
        // and the drawer is opened behind it.
        if (info.getCriteria().length() == 0){
            Bundle bundle = new Bundle() ;
            // The receiver gets this activity and a Handler on the main looper, since onCreate
            // runs on the main thread.
            bundle.putParcelable("receiver",new MyReceiver(new Handler(),MainActivity.this));
            FirstFragment firstFragment = new FirstFragment() ;
            firstFragment.setArguments(bundle);
            firstFragment.setCancelable(false);
            firstFragment.show(getSupportFragmentManager(),"dialog");
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.openDrawer(Gravity.LEFT);
        }
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // These views live in the NavigationView's header, so they are found through
        // getHeaderView(0) rather than through the activity.
        View hView =  navigationView.getHeaderView(0);
        user_name_textF = (TextView) hView.findViewById(R.id.myUser) ;
        // Both the name text and the log-out icon toggle sign-in through inOut.
        user_name_textF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inOut();
            }
        });
        log_out = (ImageView) hView.findViewById(R.id.log_out);
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inOut();
            }
        });
        // OneSignal shows pushes as system notifications even while the app is in front, and
        // NotificationReceiver handles each one received.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationReceivedHandler(new NotificationReceiver() )
                .init();
        Calendar rightNow = Calendar.getInstance();
        long mNowTime = rightNow.getTimeInMillis();
        long mQuery_time = info.getLastQueryTime();
        long del = mNowTime - mQuery_time ;
        // The daily job is scheduled only when more than three hours have passed since the stored
        // last query time. For example, a query four hours ago gives a del of 14,400,000 ms, which
        // is above the 10,800,000 ms threshold.
        if (TimeUnit.HOURS.toMillis(3) < del){
            JobDispatcherUtilities.scheduleforDaily(this);
        }
        // Clears any shown notification with id 0 once the app is opened.
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);
        Intent  i = getIntent() ;
        // A notification tap can launch the activity with a JSON string extra named data. Its
        // action field picks one of four flows; other actions are ignored.
        String data_j = i.getStringExtra("data");
        if (data_j != null){
            JSONObject json = JsonCreator.convertJSonObject(data_j);
            String action = (String) JsonCreator.getFromJSONObj(json,"action");
            if (action.equals("bracket")){
                // For a bracket, b_id becomes a GET query handed to NetworkCall along with a
                // MyReceiver bound to this activity.
                String data_id = (String) JsonCreator.getFromJSONObj(json,"b_id");
                QueryMaker queryMaker = new QueryMaker() ;
                String query = queryMaker.get_bracket(data_id);
                MyReceiver myReceiver = new MyReceiver(new Handler(), MainActivity.this);
                Bundle bundle = new Bundle() ;
                bundle.putString("url",query);
                bundle.putInt("action",Constants.GET);
                bundle.putParcelable("receiver",myReceiver);
                bundle.putBoolean("net_update",true);
                // Appending the current millisecond time gives each call a distinct snan value.
                String stack_name = MainActivity.class.getName()+"_"+ new Date().getTime() ;
                bundle.putString("snan",stack_name);
                new NetworkCall(this).doNetworkAction(bundle);
            }
            else if (action.equals("tor_msg")){
                String mlab_id = (String)JsonCreator.getFromJSONObj(json,"b_id");
                // tor_msg reads the tournament from the local cache by m_lab_id instead of the
                // network. If several rows match, the last one read wins; if none match, data
                // stays null and nothing opens.
                String select = "m_lab_id=?" ;
                String[] selectArg = {mlab_id};
                ContentResolver mCr = this.getContentResolver();
                Cursor c = mCr.query(CacheContents.Entries.CONTENT_URI,null,select,selectArg,null);
                String data = null;
                while (c.moveToNext()){
                    data = c.getString(c.getColumnIndex("result"));
                }
                c.close();
                if (data != null){
                    Bundle bundle = new Bundle();
                    // Tag 3 marks the tor_msg entry, while tor_update passes 5 with the same kind
                    // of cached data.
                    bundle.putInt("tag",3);
                    bundle.putString("data",data);
                    TournamentViewFragment tvf = new TournamentViewFragment() ;
                    tvf.setArguments(bundle);
                    // The two-argument changeFragment hides the current fragment instead of
                    // removing it, so back shows it again.
                    changeFragment(tvf,currentFragment);
                }

            }
            else if (action.equals("tor_update")){
                // Same cache lookup as tor_msg, but the id comes from tor_id rather than b_id.
                String mlab_id = (String)JsonCreator.getFromJSONObj(json,"tor_id");
                String select = "m_lab_id=?" ;
                String[] selectArg = {mlab_id};
                ContentResolver mCr = this.getContentResolver();
                Cursor c = mCr.query(CacheContents.Entries.CONTENT_URI,null,select,selectArg,null);
                String data = null;
                while (c.moveToNext()){
                    data = c.getString(c.getColumnIndex("result"));
                }
                c.close();
                if (data != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag",5);
                    bundle.putString("data",data);
                    TournamentViewFragment tvf = new TournamentViewFragment() ;
                    tvf.setArguments(bundle);
                    changeFragment(tvf,currentFragment);
                }

            }
            else if (action.equals("tor_invi")){
                // For tor_invi, the payload is a nested JSON string under data. It is parsed and
                // re-serialized before being handed to the fragment, with no tag set.
                String dataDetails = (String) JsonCreator.getFromJSONObj(json,"data");
                JSONObject  json_obj = JsonCreator.convertJSonObject(dataDetails);
                Bundle bundle = new Bundle() ;
                bundle.putString("data",json_obj.toString());
                TournamentViewFragment fr = new TournamentViewFragment() ;
                fr.setArguments(bundle);
                changeFragment(fr,currentFragment);
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here, not only in onCreate, picks up a sign-in made in SignInActivity when
        // the user comes back.
        update_ui_for_user() ;
    }

    /**
     * Signs out when a user is signed in; otherwise it opens SignInActivity. The local currentUser
     * shadows the static field, which update_ui_for_user refreshes afterwards.
     */
    public void inOut(){
        FirebaseUser currentUser = mAuth.getCurrentUser() ;
        if (currentUser != null){
            FirebaseAuth.getInstance().signOut();
            update_ui_for_user();
        }else {
            Intent drawActivity = new Intent(this, SignInActivity.class);
            startActivity(drawActivity);
        }
    }

    /**
     * Shows the display name and log-out icon only for a signed-in user with a verified email. An
     * unverified account is signed out at once, and the static currentUser is cleared.
     */
    public void update_ui_for_user(){
        currentUser = mAuth.getCurrentUser() ;
        if (currentUser != null){
            String name = currentUser.getDisplayName();
            boolean emailVerified = currentUser.isEmailVerified();
            if (emailVerified){
                user_name_textF.setText(name);
                Constants.setVisible(log_out);
            }else {
                FirebaseAuth.getInstance().signOut();
                currentUser = null;
                Constants.setUnVisible(log_out);
            }
        }else {
            user_name_textF.setText("Login");
            Constants.setUnVisible(log_out);
        }
    }

    /**
     * Wires the toolbar into the drawer toggle and hides the floating action button. syncState
     * aligns the toggle icon with the drawer's current open state.
     */
    private void initSetting() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        if (currentFragment instanceof BracketListViewFragment){
            BracketListViewFragment fragment = (BracketListViewFragment) currentFragment ;
            if (!fragment.canClose()) return;
            currentFragment = null ;
        }
        ForInterstitialAds.showVedioAds(this);
        super.onBackPressed();

    }
    public void setCurrentFragment(Fragment fragment){
        this.currentFragment = fragment ;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings){
            Bundle bundle = new Bundle() ;
            bundle.putParcelable("receiver",new MyReceiver(new Handler(),MainActivity.this));
            FirstFragment firstFragment = new FirstFragment() ;
            firstFragment.setArguments(bundle);
            firstFragment.setCancelable(false);
            firstFragment.show(getSupportFragmentManager(),"dialog");
            return true ;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        ForInterstitialAds.showInterstitialAds(this);
        int id = item.getItemId();
        // Any fragment other than the main one is popped first. Home then clears the back stack.
        if (currentFragment == null || currentFragment.getClass().getName().equals(MainFragment.class.getName())){
        }else {
            removeOne() ;
        }
        if (id == R.id.home){
            removeStack() ;
        }
        else if (id == R.id.create) {
            Fragment fragment = new BracketListViewFragment() ;
            String selection = "my_tor" ;
            Bundle bundle = new Bundle() ;
            bundle.putString("match_selection",selection);
            fragment.setArguments(bundle);
            changeFragment(fragment);
        } else if (id == R.id.nav_tournaments) {
            Fragment fragment = new BracketListViewFragment() ;
            String selection = "tor_fav" ;
            Bundle bundle = new Bundle() ;
            bundle.putString("match_selection",selection);
            fragment.setArguments(bundle);
            changeFragment(fragment);

        } else if (id == R.id.nav_brackets) {
            Fragment fragment = new BracketListViewFragment() ;
            String selection = "bracket_line" ;
            Bundle bundle = new Bundle() ;
            bundle.putString("match_selection",selection);
            fragment.setArguments(bundle);
            changeFragment(fragment);
        } else if (id == R.id.nav_share) {
            share();
        } else if (id == R.id.nav_info) {
            about() ;
        }
        // The drawer closes after every item, including share and info.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the picked item as selected in the drawer.
        return true;
    }


    private void about() {
        AboutUs aboutUs = new AboutUs() ;
        changeFragment(aboutUs);
    }

    @Override
    public void networkResultReceiver(int tag, Bundle bundle) {
        // Any showing progress dialog is dismissed before the tag is handled, so every result ends
        // the wait whatever its tag.
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        if (tag == Constants.REFRESH_MAINFRAGMENT){
            if (currentFragment != null && currentFragment instanceof MainFragment){
                MainFragment mainFragment = (MainFragment) currentFragment ;
                // The refresh only matters while the main screen is the current fragment.
                mainFragment.chechforDataLoading();
            }
        }
        else if (tag == 8){
            DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NetworkInstance.getInstance().removeforthisClass(SimpleRecyclerViewAdapter.class.getName());
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(R.layout.round_bar);
            // show() builds and displays the dialog, so its window exists for the background
            // change below.
            alertDialog  = builder.show();
            // A transparent window background, so only the round_bar layout shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(true);
            alertDialog.setOnCancelListener(onCancelListener);
        }
        else if (tag == 200){
            String data = bundle.getString("result");
            JSONArray result_data = JsonCreator.convertJSonArray(data);
            if (result_data.length() != 0){
                JSONObject json = (JSONObject)JsonCreator.getFromArray(result_data,0);
                Bundle bundle1 = new Bundle() ;
                // The draw's name is its info.file_name and its b_id starts with the tournament id.
                bundle1.putString("name",(String) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromJSONObj(json,"info"),"file_name"));
                bundle1.putString("data",json.toString());
                // For example, a b_id of t42_7 split on the underscore gives t42 as tor_id.
                bundle1.putString("tor_id",((String) JsonCreator.getFromJSONObj(json,"b_id")).split("_")[0]);
                Intent drawActivity = new Intent(this, DrawActivity.class);
                drawActivity.putExtras(bundle1);
                startActivity(drawActivity);
            }
        }
    }

    /**
     * Builds a plain-text message from the store listing link for this package, a short pitch and
     * the app name, and lets the user pick the target app through a chooser.
     */
    public void share(){
        final String appPackageName = getPackageName();
        String  shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName ;
        String instruction = "\n" + "Hi, did you try the latest app for tennis Players? It connects tournament organizer and players and let you konw about the tournament around the world." ;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+"(Only on PlayStore)");
        shareBody = shareBody + instruction + "\n\n" + getResources().getString(R.string.app_name)+"(Only on PlayStore)";
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    @Override
    public void changeFragment(Fragment fragment, Fragment from){
        changeFra(fragment,from);
    }

    /**
     * Hides from rather than removing it, and adds the new fragment on the back stack. Back then
     * pops the new fragment and shows from again in its old state.
     */
    public void changeFra(Fragment fragment, Fragment from) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(from) ;
        ft.add(R.id.main_layout,fragment,fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Clears the back stack first, then replaces whatever is in main_layout. Because the replace
     * is on the back stack, one back press reverses it and restores what the container held
     * before.
     */
    public void changeFragment(Fragment fragment){
        removeStack();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.main_layout, fragment,fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Fragments are tagged with their class name when added, so passing a fragment class's name
     * finds the live instance, or null if there is none.
     */
    public Fragment getFragmentByTag(String name){
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(name);
    }
    public void removeOne(){
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }
    /**
     * popBackStack only queues a pop, so the count in the loop condition does not shrink while
     * looping. One pop is queued per entry, and together they empty the stack when they run.
     */
    public void removeStack(){
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0 ; i < fm.getBackStackEntryCount(); i++){
            fm.popBackStack();
        }
    }
}
