/*
 * Shows one tournament, passed in as a JSON string under the "data" argument, across five
 * bottom-navigation tabs: basic info and registration, invitations and extra info, messages and
 * court details, an organizer-only draw creator, and the draw list. Each tab selection clears the
 * shared tournamentLayout container, inflates that tab's layout and calls its setData filler,
 * which fills the views from the shared data object. Dialogs and screens opened here are given a
 * MyReceiver wrapping this fragment, and networkResultReceiver reacts to their result codes. It
 * edits data, writes it back to the cached row keyed by m_lab_id, refreshes the draw tab's
 * visibility through init and reselects a tab so it is redrawn. The fields index, message_array,
 * last_selected and the single adView carry state between tabs.
 */
package veltavo.tennis.Fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.ContentProvider.SignInContents;
import veltavo.tennis.MainActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.FragmentTournamentViewBinding;
import veltavo.tennis.dialog.CreateTournamentDialog;
import veltavo.tennis.dialog.RegistrationChooser;
import veltavo.tennis.dialog.RegistratoinStatusDialog;
import veltavo.tennis.dialog.TextInputDialog;
import veltavo.tennis.notification.SendNotification;
import veltavo.tennis.regis.MyTextView;
import veltavo.tennis.regis.RegistrationFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides showing the tournament, the fragment is the Communicator handed to every MyReceiver it
 * builds. Its changeFragment does nothing; networkResultReceiver handles result codes such as
 * DELETE, SUCCESS, FAILED, TEXT_INPUT and FROM_RESULT_STATUS.
 */
public class TournamentViewFragment extends Fragment implements Communicator{

    FragmentTournamentViewBinding binding;
    /**
     * Set only in onCreateView. It decides whether the draw creator tab stays visible, whether the
     * message write icon and the per-category settings buttons appear, and whether the 1800 result
     * redraws. It is also forwarded to child screens as "is_organizer".
     */
    public  boolean isOrganizer=false;
    /**
     * The tournament object that every tab reads. onCreateView parses the argument only while this
     * is null, so edits made by networkResultReceiver survive when this same instance rebuilds its
     * view.
     */
    public JSONObject data;
    /**
     * Wraps data for getObjectValue lookups. It is built in onCreateView and in the
     * FROM_RESULT_STATUS branch, and must be rebuilt whenever data is replaced, or lookups keep
     * reading the old object.
     */
    JsonCreator jsonCreator;
    /**
     * The tab to show. The navigation listener records every selection here, so result handlers
     * can redraw the current tab by passing it back to setSelectedItemId.
     */
    int last_selected=R.id.view_1;
    ProgressDialog progress;
    /**
     * Position of the message shown in the messages tab. -1 means none has been chosen yet, so
     * setData3 starts at the newest message; any other value is kept across tab switches.
     */
    int index =-1;
    /**
     * Messages loaded from the cache "msg" column in setData3 and appended to by the TEXT_INPUT
     * result. It stays null when no cached row has messages.
     */
    JSONArray message_array;
    /**
     * One ad view per created view hierarchy. Tabs that have a for_ads card move it into their own
     * card instead of creating another.
     */
    NativeExpressAdView adView;

    /**
     * Every tab change goes through this listener. It removes all children of tournamentLayout
     * first, so reselecting the same item rebuilds that tab from data. The setData fillers search
     * tournamentLayout with findViewById, so each one must run only after its own layout has been
     * added here.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // True tells the navigation view to mark the item as selected; the default branch
            // returns false so an unknown id is not highlighted.
            boolean select=true;
            binding.tournamentLayout.removeAllViews();
            LayoutInflater inflater=LayoutInflater.from(getContext());
            // Stored before the switch, so even an id that falls to the default branch is
            // remembered as the last selection.
            last_selected=item.getItemId();
            switch (item.getItemId()) {
                case R.id.view_1:
                    View this_view=inflater.inflate(R.layout.tour_view_basic,null);
                    binding.tournamentLayout.addView(this_view);
                    setData1();
                    break;
                case R.id.view_2:
                    this_view=inflater.inflate(R.layout.tour_view_extra,null);
                    binding.tournamentLayout.addView(this_view);
                    setData2();
                    break;
                case R.id.view_3:
                    this_view=inflater.inflate(R.layout.tour_view_6,null);
                    binding.tournamentLayout.addView(this_view);
                    setData3();
                    break;

                case R.id.view_4:
                    this_view=inflater.inflate(R.layout.tour_view_contract,null);
                    binding.tournamentLayout.addView(this_view);
                    setData4();
                    break;
                case R.id.view_5:
                    this_view=inflater.inflate(R.layout.tour_view_four,null);
                    binding.tournamentLayout.addView(this_view);
                    setData5();
                    break;

                default:
                    select=false;
                    break;
            }
            return select;
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and then bound, so the binding gives access to navigation and
        // tournamentLayout.
        View rootView=inflater.inflate(R.layout.fragment_tournament_view, null);
        binding= DataBindingUtil.bind(rootView);
        // Needed for onCreateOptionsMenu to be called, which clears the menu while this screen is
        // shown.
        setHasOptionsMenu(true);

        // The ad starts loading at once, before any tab exists. showAdsBig keeps it hidden while
        // the load is still in progress and shows it from onAdLoaded.
        adView=new NativeExpressAdView(getContext());
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Full screen width by a height of 150 dp.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 150);
        adView.setAdSize(adSize);
        AdRequest request=new AdRequest.Builder().build();
        adView.loadAd(request);

        // The arguments must hold "data" when the data field is still null, and may hold an int
        // "tag" that picks the opening tab.
        Bundle bundle=getArguments();

        // Parsing happens only on the first view creation of this instance. Later recreations keep
        // the edited data and its jsonCreator as a matching pair.
        if(data==null) {
            String d = bundle.getString("data");
            data = JsonCreator.convertJSonObject(d);
            jsonCreator=new JsonCreator(data);
        }

        // A tag of 3 opens the messages tab and 5 opens the draw list. Any other value, including
        // a missing tag (read as 0), keeps last_selected: view_1 on first creation, or the tab
        // last shown on later ones.
        int tag =bundle.getInt("tag");
        if (tag==3){
            last_selected=R.id.view_3;
        }else if (tag==5){
            last_selected=R.id.view_5;
        }

        JSONArray array= (JSONArray) jsonCreator.getObjectValue("organizers");
        String temp=array.toString();
        if (MainActivity.currentUser!=null && MainActivity.currentUser.getEmail()!=null && temp.contains("\"" + MainActivity.currentUser.getEmail() + "\"")){
            isOrganizer=true;
        }
        // The listener is set before setSelectedItemId so the opening tab is drawn through it.
        // init and the hiding of view_4 run afterwards, so the first tab is drawn before those
        // items are hidden.
        binding.navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        binding.navigation.setSelectedItemId(last_selected);
        init();
        // Hides the draw creator tab for anyone who is not an organizer.
        if (!isOrganizer){
            binding.navigation.getMenu().findItem(R.id.view_4).setVisible(false);
        }

        return rootView;
    }
    /**
     * Shows the draw tab only when data has a non-empty "bracket" array; a missing key or an empty
     * array hides it. Called again after every change to the brackets so the menu matches data.
     */
    private void init(){

        Object obj=jsonCreator.getObjectValue("bracket");
        if (obj==null){
            MenuItem bracketItem=binding.navigation.getMenu().findItem(R.id.view_5);
            bracketItem.setVisible(false);

        }else {
            JSONArray brackets=(JSONArray)obj;
            MenuItem bracketItem=binding.navigation.getMenu().findItem(R.id.view_5);
            if(brackets.length()==0){
                bracketItem.setVisible(false);
            }else {
                bracketItem.setVisible(true);
            }
        }
    }
    /**
     * Moves the shared ad into the current tab's for_ads card. It is first removed from its old
     * parent, the card of the previous tab, because a view can have only one parent and addView
     * would otherwise throw. While the ad is still loading it is hidden, and the newly set
     * listener makes it visible once the load finishes. The caller's layout must contain a for_ads
     * CardView.
     */
    private void showAdsBig(){
        ViewGroup parentView=(ViewGroup)adView.getParent();
        if(parentView != null) {
            parentView.removeView(adView);
        }
        if(adView.isLoading()){
            adView.setVisibility(View.GONE);
        }
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        CardView ads=(CardView)binding.tournamentLayout.findViewById(R.id.for_ads);
        ads.addView(adView);
    }
    /**
     * Fills the basic tab: follow state, address, title, contact list, week dates, entry details,
     * a map link and one card per age group with registration controls.
     */
    private void setData1(){
        // Looks up this tournament's cached row by m_lab_id. If any returned row has fav equal to
        // "1", the user counts as following; no rows means not following.
        String selection="m_lab_id=?";
        String[] selectionArgs={JsonCreator.getID(data)};
        String[] projection={"fav"};
        boolean follwing=false;
        Cursor cursor=getContext().getContentResolver().query(CacheContents.Entries.CONTENT_URI,projection,selection,selectionArgs,null);
        while (cursor.moveToNext()){
            String result=cursor.getString(cursor.getColumnIndex("fav"));
            if (result!=null && result.equals("1")){
                follwing=true;
            }
        }
        cursor.close();

        String address=(String)jsonCreator.getObjectValue("address");
        String tor_title=(String)jsonCreator.getObjectValue("title");
        JSONObject week=(JSONObject)jsonCreator.getObjectValue("tor_week");
        // week_start and week_end must be longs. Passing them to format boxes them to Long, which
        // DateFormat treats as milliseconds since the epoch, giving "start - end" in the "MMM dd
        // yyyy" pattern with the default locale and time zone.
        long start_time=(long)JsonCreator.getFromJSONObj(week,"week_start");
        long end_time=(long)JsonCreator.getFromJSONObj(week,"week_end");
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MMM dd yyyy");
        String dateString=simpleDateFormat.format(start_time)+" - "+simpleDateFormat.format(end_time);

        TextView t1;
        t1=(TextView)binding.tournamentLayout.findViewById(R.id.address);
        t1.setText(address);
        t1=(TextView)binding.tournamentLayout.findViewById(R.id.title);
        t1.setText(tor_title);
        // Each contact entry {title, value} becomes "<h6>title:</h6><p>value</p></br>". For
        // example, two entries give two heading and paragraph pairs, which are rendered as HTML
        // below.
        JSONArray cont=(JSONArray)JsonCreator.getFromJSONObj(data,"contact");
        t1=(TextView)binding.tournamentLayout.findViewById(R.id.contactInfo);
        String con_value="";
        for (int i=0;i<cont.length();i++){
            JSONObject obj=(JSONObject)JsonCreator.getFromArray(cont,i);
            String title=(String)JsonCreator.getFromJSONObj(obj,"title");
            String value=(String)JsonCreator.getFromJSONObj(obj,"value");
            con_value=con_value+"<h6>"+title+":</h6><p>"+value+"</p></br>";
        }
        // The flag form of Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t1.setText(Html.fromHtml(con_value, Html.FROM_HTML_MODE_LEGACY));
        } else {
            t1.setText(Html.fromHtml(con_value));
        }

        // Must run after tour_view_basic is added, because showAdsBig looks up for_ads inside
        // tournamentLayout.
        showAdsBig();
        //Tournaments follow
        TextView notify=(TextView)binding.tournamentLayout.findViewById(R.id.notify);
        // The tag holds the current follow state, so each click toggles from it without querying
        // the cache again.
        notify.setTag(follwing);
        if (follwing){
            notify.setText("Following");
        }else{
            notify.setText("Follow and Get Notifications");
        }

        // A click flips the follow state. Unfollowing deletes the OneSignal tag named after the
        // tournament id; following sets that tag to "t", which postNotificationOnTag and
        // doInsertAction later target. The cached fav flag and the view's tag are then both set to
        // the new state.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean following=(boolean)v.getTag();
                if (following){
                    OneSignal.deleteTag(JsonCreator.getID(data));
                    Constants.showToast(getContext(),"Unfollowing");
                    ((TextView)v).setText("Follow and Get Notifications");
                }else {
                    OneSignal.sendTag(JsonCreator.getID(data), "t");
                    Constants.showToast(getContext(), "Following");
                    ((TextView)v).setText("Following");
                    // This local array hides the message_array field, so the field is not changed
                    // here. The messages are written to the cache, and index is set to the last
                    // position of this array, so setData3 opens on that entry instead of picking
                    // one itself.
                    JSONArray message_array=(JSONArray)JsonCreator.getFromJSONObj(data,"message");
                    if (message_array!=null){
                        Constants.updateTourMessage(getContext(),JsonCreator.getID(data),message_array.toString());
                        index=message_array.length()-1;
                    }

                }

                String selection="m_lab_id=?";
                String[] args={JsonCreator.getID(data)};
                ContentValues values=new ContentValues();
                // Stores the new state, the opposite of what the tag held before the click.
                values.put("fav",!following);
                getContext().getContentResolver().update(CacheContents.Entries.CONTENT_URI,values,selection,args);

                v.setTag(!following);
            }
        });


        TextView week_text;

        week_text=(TextView)binding.tournamentLayout.findViewById(R.id.tor_week);
        week_text.setText(dateString);

        // is_reg_en may be absent; null is treated as registration disabled both here and in
        // regis_ena below.
        Object regis=JsonCreator.getFromJSONObj(data,"is_reg_en");
        String details=(String)jsonCreator.getObjectValue("entry_details");
        Object entry_last_date=jsonCreator.getObjectValue("entry_l_D");
        Object withdraw_last_date=jsonCreator.getObjectValue("withdraw_l_D");
        SimpleDateFormat sdf=new SimpleDateFormat("MMM-dd-yyyy");

        // The entry and withdraw deadlines are optional, and each is appended only if present.
        // They go to format as plain Objects, so each must be a Number of epoch milliseconds or a
        // Date, printed with the "MMM-dd-yyyy" pattern.
        if (entry_last_date!=null)
            details=details+"\n\nLast date for Receipt of entries  "+ sdf.format(entry_last_date);

        if (withdraw_last_date!=null)
            details=details+"\nLast date for Withdraw  "+ sdf.format(withdraw_last_date);

        if(regis!=null && (boolean) regis)
          details=details+"\n\nNote: Use either one for Registration";


        TextView extra_info=(TextView)binding.tournamentLayout.findViewById(R.id.extra_registration);
        extra_info.setText(details);


        // Codes found in the parts of each match_selection string. M and F pick the sex words, X
        // marks mixed doubles, and S and D pick singles or doubles.
        String Male="M";
        String Female="F";
        String Both_sex="X";
        String Single="S";
        String Doubles="D";
        JSONArray array=(JSONArray)jsonCreator.getObjectValue("categories");
        // Each match_selection entry is a string split on "_": part 1 is the age, part 2 the sex
        // code and part 3 the type code. For example, parts 14, M and S at those positions become
        // "Boys Singles".
        final JSONArray category_selection=(JSONArray) jsonCreator.getObjectValue("match_selection");
        View lat_lng=binding.tournamentLayout.findViewById(R.id.lat_lng);
        // Opens directions in the maps app, with element 0 and then element 1 of "loc" as the
        // daddr pair. setPackage limits the intent to that app, and when no activity resolves the
        // click does nothing.
        lat_lng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray locatin_arry=(JSONArray) JsonCreator.getFromJSONObj(data,"loc");
                double longitude=(double)JsonCreator.getFromArray(locatin_arry,0);
                double latitute=(double)JsonCreator.getFromArray(locatin_arry,1);
                String uri="http://maps.google.com/maps?daddr="+longitude+","+latitute;


                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        LinearLayout linearLayout=(LinearLayout)binding.tournamentLayout.findViewById(R.id.category_container);
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Each age string from Constants.getAge must parse as an int. Labels come out as "Under14"
        // below 19, "18 +" at exactly 19, and for example "35 +" above 19.
        for (String age:Constants.getAge(array)){
            View child= inflater.inflate(R.layout.single_category_view,null);

            String name="";
            int age_number=Integer.parseInt(age);
            if (age_number<19)
                name=name+"Under"+age;
            else
                if (age_number==19)
                    name=name+"18 +";
                else name=name+age+" +";
            TextView category_avability=(TextView)child.findViewById(R.id.category_space);

            JsonCreator category_sel=new JsonCreator(category_selection);
            String value="";
            // A substring test on the whole array's text decides whether this age gets a card at
            // all; the card is added only inside this block. Because it is a substring test, "4"
            // also passes when only a "14" entry exists. The loop then keeps only entries whose
            // age part equals age exactly.
            if (category_selection.toString().contains(age)){
                for (int i=0;i<category_selection.length();i++){
                   String category_string= (String)category_sel.getArrayValue(i);
                   String[] split=category_string.split("_");
                    String entryAge=split[1];
                    String sex=split[2];
                    String type=split[3];
                    String temp="";
                    // Entries for other ages leave temp empty, and still append an empty paragraph
                    // to value.
                    if (entryAge.equals(age)){

                        // Under 19 uses Boys and Girls, otherwise Mens and Womens. Sex X adds no
                        // prefix, so an X entry of type D reads "Mixed Doubles ". For example, F
                        // at age 14 with D gives "Girls Doubles ".
                        if (sex.equals(Male)){
                            if (age_number<19)
                                temp=temp+"Boys ";
                            else
                                temp=temp+"Mens ";
                        }
                        else if (sex.equals(Female)){
                            if (age_number<19)
                                temp=temp+"Girls ";
                            else
                                temp=temp+"Womens ";
                        }

                        if (type.equals(Single))
                            temp=temp+"Singles";
                        else if (type.equals(Doubles))
                            if (sex.equals(Both_sex))
                                temp=temp+"Mixed Doubles ";
                            else
                                temp=temp+"Doubles ";
                    }
                    value=value+createHTMLText(temp);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    category_avability.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    category_avability.setText(Html.fromHtml(value));
                }
                TextView category_title=(TextView)child.findViewById(R.id.category_title);
                category_title.setText(name);
                linearLayout.addView(child);
                View view;
                // With registration enabled, the card gets registration and view buttons, plus a
                // settings button for organizers. Otherwise the whole registration panel is
                // hidden.
                boolean regis_ena=false;
                if (regis!=null){
                    regis_ena= (boolean)regis;
                }
                if (regis_ena){
                    view=child.findViewById(R.id.registration_button);
                    // The age is stored in the tag because the listener is shared code; each click
                    // reads back its own card's age.
                    view.setTag(age_number);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Registration needs a signed-in user. The chooser gets a copy of the
                            // current data and insert_action "registration"; networkResultReceiver
                            // checks for that same value in FAILED results and in doInsertAction,
                            // where it dismisses the progress dialog.
                            if (MainActivity.currentUser==null){
                                Constants.showToast(getContext(),"Login and then try.");
                            }else {
                                int ageNumber= (int) v.getTag();
                                // A fresh wrapper over the data field at click time, so the click
                                // reads whatever data holds then, rather than the object present
                                // when the tab was drawn.
                                JsonCreator jsonCreator=new JsonCreator(data);
                                JSONArray array=(JSONArray) jsonCreator.getObjectValue("match_selection");
                                String torid=JsonCreator.getID(data);

                                JSONObject entry=(JSONObject)jsonCreator.getObjectValue("entry");
                                Bundle bundle=new Bundle();
                                bundle.putString("match_selection",array.toString());
                                bundle.putString("tor_id",torid);
                                // entry must be present here. This holds because both buttons are
                                // hidden further down when "entry" is missing.
                                bundle.putString("entry",entry.toString());
                                bundle.putString("data",data.toString());
                                bundle.putString("insert_action","registration");
                                bundle.putBoolean("net_update",true);
                                bundle.putBoolean("is_organizer",isOrganizer);
                                bundle.putParcelable("receiver",new MyReceiver(new Handler(),TournamentViewFragment.this));
                                bundle.putInt("age",ageNumber);
                                RegistrationChooser registrationDialog=new RegistrationChooser();
                                registrationDialog.setArguments(bundle);
                                registrationDialog.show(getActivity().getSupportFragmentManager(),"Chooser");
                            }
                        }
                    });

                    View viewButton=child.findViewById(R.id.view_button);
                    viewButton.setTag(age_number);
                    viewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // No sign-in check on this button. The registration list opens through
                            // the host activity, which must implement Communicator or the cast
                            // throws.
                            int ageNumber= (int) v.getTag();
                            Communicator communicator=(Communicator)getActivity();
                              JsonCreator jsonCreator=new JsonCreator(data);
                                JSONArray array=(JSONArray) jsonCreator.getObjectValue("match_selection");
                            JSONObject temp_object=(JSONObject)jsonCreator.getObjectValue("extra_headers");
                            Bundle bundle=new Bundle();
                            bundle.putString("match_selection",array.toString());
                            bundle.putParcelable("receiver",new MyReceiver(new Handler(),TournamentViewFragment.this));
                            bundle.putString("tor_id",JsonCreator.getID(data));
                            // String.valueOf gives the text "null" when extra_headers is missing,
                            // instead of throwing.
                            bundle.putString("extra_headers",String.valueOf(temp_object));
                            bundle.putString("data",data.toString());
                            bundle.putBoolean("is_organizer",isOrganizer);
                            bundle.putInt("age",ageNumber);
                            RegistrationFragment registrationFragment=new RegistrationFragment();
                            registrationFragment.setArguments(bundle);
                            communicator.changeFragment(registrationFragment,TournamentViewFragment.this);
                        }
                    });

                    // The settings row is shown only to organizers. It opens the registration
                    // status dialog for this age with a copy of data and a receiver back to this
                    // fragment.
                    if (isOrganizer){
                        View view_set=child.findViewById(R.id.settings_layout);
                        view_set.setVisibility(View.VISIBLE);

                        View settingsButton=child.findViewById(R.id.setting_button);
                        settingsButton.setTag(age_number);
                        settingsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int ageNumber=(int) v.getTag();
                                Bundle bundle=new Bundle();
                                bundle.putInt("age",ageNumber);
                                bundle.putString("data",data.toString());
                                bundle.putParcelable("receiver",new MyReceiver(new Handler(),TournamentViewFragment.this));
                                RegistratoinStatusDialog registrationDialog=new RegistratoinStatusDialog();
                                registrationDialog.setArguments(bundle);
                                registrationDialog.show(getActivity().getSupportFragmentManager(),"Chooser");
                            }
                        });
                    }

                    // Without an "entry" object, registration and viewing are both hidden; the
                    // organizer settings button stays.
                    if (jsonCreator.getObjectValue("entry")==null){
                        viewButton.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }

                }else {
                    // Registration disabled: the whole registration panel of this age card is
                    // hidden.
                    view=child.findViewById(R.id.registraton_panel);
                    view.setVisibility(View.GONE);
                }

            }
        }


    }
    /**
     * Wraps one line of text as an HTML paragraph with leading spaces; used for category lines and
     * court details.
     */
    private String createHTMLText(String inputStr){
        return "<p>    "+inputStr+"</p>";
    }
    /**
     * Sends one message to the server as {"$push":{"message":{"$each":[message]}}}. It is a PUT to
     * the editTournament URL for this tournament's id, with need_to_store set. If a put throws,
     * the exception is printed and whatever main_obj holds by then is still sent.
     */
    public void storeMessage(JSONObject message){
        JSONObject main_obj=new JSONObject();
        JSONObject temp_obj;
        JSONObject each;
        JSONArray array;

        try {
            temp_obj=new JSONObject();
            array=new JSONArray();
            array.put(message);
            each=new JSONObject().put("$each",array);

            temp_obj.put("message",each);
            main_obj.put("$push",temp_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkCall action=new NetworkCall(getContext());
        QueryMaker queryMaker=new QueryMaker();
        String url=queryMaker.editTournament(JsonCreator.getID(data));
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("need_to_store",true);
        bundle.putString("body",main_obj.toString());
        bundle.putInt("action",Constants.PUT);
        action.doNetworkAction(bundle);

    }
    /**
     * Fills the messages tab: the cached messages with left and right paging, an organizer write
     * icon, and a court and equipment summary.
     */
    private void setData3(){

        showAdsBig();
        String selection="m_lab_id=?";
        String[] args={JsonCreator.getID(data)};
        String[] projection={"msg"};
        // Every returned row with a non-null msg value replaces message_array, so the last such
        // row wins. If none has one, the field keeps its previous value, which may be null.
        Cursor cursor=getContext().getContentResolver().query(CacheContents.Entries.CONTENT_URI,projection,selection,args,null);
        String result=null;
        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("msg"));
            if (result!=null)
            message_array=JsonCreator.convertJSonArray(result);
        }
        cursor.close();
        // Organizers always see the message box, even when no messages exist yet, so they can
        // reach the write icon.
        if (isOrganizer){
            LinearLayout ll=(LinearLayout)binding.tournamentLayout.findViewById(R.id.message_box);
            ll.setVisibility(View.VISIBLE);
            ImageView message_llw=(ImageView)binding.tournamentLayout.findViewById(R.id.write);
            message_llw.setVisibility(View.VISIBLE);
            message_llw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The dialog is told to ask for text (TEXT_INPUT) and cannot be cancelled. The
                  // entered text comes back to networkResultReceiver with that same code.
                  TextInputDialog dialog=new TextInputDialog();
                    MyReceiver receiver=new MyReceiver(new Handler(),TournamentViewFragment.this);
                    Bundle bundle=new Bundle();
                    bundle.putInt("for",Constants.TEXT_INPUT);
                    bundle.putParcelable("receiver",receiver);
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager(),"Chooser");
                    dialog.setCancelable(false);

                }
            });
        }

        // Paging controls are wired only when messages were loaded; for non-organizers without
        // messages the box stays as the layout declares it.
        if (message_array!=null){
            LinearLayout ll=(LinearLayout)binding.tournamentLayout.findViewById(R.id.message_box);
            ll.setVisibility(View.VISIBLE);
            EditText message_box;
            message_box=(EditText) binding.tournamentLayout.findViewById(R.id.message);

            ImageView view_right=(ImageView)binding.tournamentLayout.findViewById(R.id.right);
            ImageView view_left=(ImageView)binding.tournamentLayout.findViewById(R.id.left);

            // With an empty array no text or count is shown. Both arrows then only toast "End":
            // the right one because -1 <= index, the left one because index <= 0.
            if (message_array.length()!=0){

                // The first visit shows the newest message. For example, with 3 messages index
                // becomes 2 and the count reads "3/3". Later visits reuse the stored index.
                if (index==-1) {
                    index=message_array.length();
                    index--;
                    JSONObject mes_obj=(JSONObject)JsonCreator.getFromArray(message_array,index);
                    long time=(Long)JsonCreator.getFromJSONObj(mes_obj,"DATE");
                    String mess=(String)JsonCreator.getFromJSONObj(mes_obj,"msg");
                    message_box.setText(mess);
                    TextView count_txt=(TextView)binding.tournamentLayout.findViewById(R.id.count_text);
                    count_txt.setText((index+1)+"/"+message_array.length());
                } else {
                    JSONObject mes_obj=(JSONObject)JsonCreator.getFromArray(message_array,index);
                    long time=(Long)JsonCreator.getFromJSONObj(mes_obj,"DATE");
                    String mess=(String)JsonCreator.getFromJSONObj(mes_obj,"msg");
                    message_box.setText(mess);
                    TextView count_txt=(TextView)binding.tournamentLayout.findViewById(R.id.count_text);
                    count_txt.setText((index+1)+"/"+message_array.length());
                }

            }

            view_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stops at the last message. For example, with 3 messages, index 2 toasts
                    // "End", while index 1 moves to 2 and shows "3/3".
                    if (message_array.length()-1<=index)
                        Constants.showToast(getContext(),"End");
                    else {
                            index++;
                        JSONObject mes_obj=(JSONObject)JsonCreator.getFromArray(message_array,index);
                        long time=(Long)JsonCreator.getFromJSONObj(mes_obj,"DATE");
                        String mess=(String)JsonCreator.getFromJSONObj(mes_obj,"msg");
                        EditText m_box;
                        m_box=(EditText)binding.tournamentLayout.findViewById(R.id.message);
                        m_box.setText(mess);
                        TextView count_txt=(TextView)binding.tournamentLayout.findViewById(R.id.count_text);
                        count_txt.setText((index+1)+"/"+message_array.length());
                    }
                }
            });
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stops at the first message; index 0 toasts "End".
                    if (index<=0)
                        Constants.showToast(getContext(),"End");
                    else {
                        index--;
                        JSONObject mes_obj=(JSONObject)JsonCreator.getFromArray(message_array,index);
                        long time=(Long)JsonCreator.getFromJSONObj(mes_obj,"DATE");
                        String mess=(String)JsonCreator.getFromJSONObj(mes_obj,"msg");
                        EditText m_box;
                        m_box=(EditText)binding.tournamentLayout.findViewById(R.id.message);
                        m_box.setText(mess);
                        TextView count_txt=(TextView)binding.tournamentLayout.findViewById(R.id.count_text);
                        count_txt.setText((index+1)+"/"+message_array.length());
                    }
                }
            });
        }

            // clay, hard, grass, other and ball must be strings, where an empty string means "not
            // given". "fl" must be present as a boolean, because it is unboxed.
            String clay_count=(String)JsonCreator.getFromJSONObj(data,"clay");
            String hard_count=(String)JsonCreator.getFromJSONObj(data,"hard");
            String grass_count=(String)JsonCreator.getFromJSONObj(data,"grass");
            String others_count=(String)JsonCreator.getFromJSONObj(data,"other");
            String ball=(String)JsonCreator.getFromJSONObj(data,"ball");
            boolean light=(boolean)JsonCreator.getFromJSONObj(data,"fl");


            String temp_string="";
            if (!clay_count.equals(""))
                temp_string=temp_string+createHTMLText("Clay Court"+" - "+clay_count);
            if(!hard_count.equals(""))
                temp_string=temp_string+createHTMLText("Hard Court"+" - "+hard_count);
            if(!grass_count.equals(""))
                temp_string=temp_string+createHTMLText("Grass Court"+" - "+grass_count);
            if (!others_count.equals(""))
                temp_string=temp_string+createHTMLText("Others"+" - "+others_count);
            if (!ball.equals(""))
                temp_string=temp_string+createHTMLText("Balls"+" - "+ball);
            // For example, clay "4", ball "" and fl true give two lines: "Clay Court - 4" and
            // "Flood Light - Yes".
            if (light)
                temp_string=temp_string+createHTMLText("Flood Light"+" - "+"Yes");

            // If nothing was collected, message_view keeps whatever its layout sets.
            if (!temp_string.equals("")){
                TextView textView=(TextView)binding.tournamentLayout.findViewById(R.id.message_view);
                String html_string="<h>Other Details</h>"+temp_string;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(html_string, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textView.setText(Html.fromHtml(html_string));
                }
            }

    }
    /**
     * Fills the extra tab: downloadable invitation links when the key exists, then a list built
     * from the "info" and "extra" arrays.
     */
    private void setData2(){

        showAdsBig();
        JSONArray invitain_array=(JSONArray)jsonCreator.getObjectValue("invitation_link");

        // The invitation section is made visible whenever the key exists, even when the array is
        // empty and no rows are added.
        if (invitain_array!=null){
            LinearLayout linearLayout=(LinearLayout)binding.tournamentLayout.findViewById(R.id.invitaion_layout);
            linearLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater=LayoutInflater.from(getContext());
            if (invitain_array.length()!=0){
                for (int i=0;i<invitain_array.length();i++){
                    JSONObject obj=(JSONObject)JsonCreator.getFromArray(invitain_array,i);
                    String name=(String)JsonCreator.getFromJSONObj(obj,"name");
                    final String link=(String)JsonCreator.getFromJSONObj(obj,"url");
                    View view=inflater.inflate(R.layout.file_name_display,null);
                    ImageView close=(ImageView)view.findViewById(R.id.close_button);
                    close.setVisibility(View.GONE);
                    // Each row opens its own link from the view's tag, which is set before any
                    // click can happen. The ACTION_VIEW intent is started without checking that an
                    // app can handle it.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String lnk=(String)v.getTag();
                            Intent i=new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(lnk));
                            startActivity(i);
                        }
                    });
                    view.setTag(link);
                    MyTextView textView=(MyTextView)view.findViewById(R.id.textView);
                    textView.setText(name);
                    linearLayout.addView(view);
                }
            }
        }

        // This local String hides the data field for the rest of the method, so the tournament
        // object is reached through this.data below.
        String data;

        JSONArray info=(JSONArray) JsonCreator.getFromJSONObj(this.data,"info");
        JSONArray extra=(JSONArray) JsonCreator.getFromJSONObj(this.data,"extra");

        // Both "info" and "extra" must be present. If extra is empty, info is used even if it is
        // empty too; if only info is empty, extra is used; if both have items,
        // Constants.concatJSonArray joins them.
        if (info.length()==0 || extra.length()==0){
            if (extra.length()==0){
                data=info.toString();
            }else {
                data=extra.toString();
            }
        }else {
            data=Constants.concatJSonArray(info,extra);
        }
        Bundle bundle=new Bundle();
        // The adapter gets a list kind number, 3 here and 1 in setData5, together with the JSON
        // text to show.
        bundle.putInt("which",3);
        bundle.putString("data",data);

        RecyclerView list=(RecyclerView)binding.tournamentLayout.findViewById(R.id.simple_recycler);
        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(getContext(),bundle,list);
        RecyclerView.LayoutManager mLayoutManager;
        // Tablets get a two-column grid; other devices get a vertical list.
        if (Constants.isTablet(getContext()))
            mLayoutManager= new GridLayoutManager(getActivity(),2);
        else
            mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        list.setLayoutManager(mLayoutManager);
        list.setAdapter(adapter);

    }

    /**
     * Fills the draw tab with the bracket list. The list gets the tournament id, the organizer
     * flag and a receiver, and gets the "data" key only when brackets exist.
     */
    private void setData5(){

      JSONArray array=(JSONArray)JsonCreator.getFromJSONObj(data,"bracket");

        // This still reads the field jsonCreator, because the local of the same name declared next
        // is not in scope until its own line. After that, the local wraps the _id object, and
        // "$oid" is the id string.
        JSONObject object=(JSONObject)jsonCreator.getObjectValue("_id");
        JsonCreator jsonCreator=new JsonCreator(object);
        String id=(String)jsonCreator.getObjectValue("$oid");

        Bundle bundle=new Bundle();
        bundle.putString("tor_id",id);
        bundle.putInt("which",1);
        bundle.putBoolean("is_organizer",isOrganizer);
        bundle.putParcelable("receiver",new MyReceiver(new Handler(),this));
        if (array!=null){
            bundle.putString("data",array.toString());
        }

        RecyclerView list=(RecyclerView)binding.tournamentLayout.findViewById(R.id.simple_recycler);
        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(getContext(),bundle,list);
        RecyclerView.LayoutManager mLayoutManager;
        if (Constants.isTablet(getContext()))
            mLayoutManager= new GridLayoutManager(getActivity(),2);
        else
            mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        list.setLayoutManager(mLayoutManager);
        list.setAdapter(adapter);


    }
    /**
     * Fills the organizer tab. It repeats the ad moving steps of showAdsBig, then adds a
     * BracketCreatorFragment into the draw_creator_layout container inside tournamentLayout, using
     * the activity's fragment manager. This tab also wires a create button and one sign-in button
     * per cached sign-in row.
     */
    private void setData4(){
        ViewGroup parentView=(ViewGroup)adView.getParent();
        if(parentView != null) {
            parentView.removeView(adView);
        }
        if(adView.isLoading()){
            adView.setVisibility(View.GONE);
        }
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        CardView ads=(CardView)binding.tournamentLayout.findViewById(R.id.for_ads);
        ads.addView(adView);

        Bundle bundle=new Bundle();
        bundle.putString("data",data.toString());
        bundle.putParcelable("receiver",new MyReceiver(new Handler(),this));
        BracketCreatorFragment creatorFragment=new BracketCreatorFragment();
        creatorFragment.setArguments(bundle);
        FragmentManager fm=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.add(R.id.draw_creator_layout,creatorFragment, BracketCreatorFragment.class.getName());
        transaction.commit();

        Button button;
        // Opens the create dialog with a copy of data and a receiver back to this fragment.
        button=(Button) binding.tournamentLayout.findViewById(R.id.sign_in_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();
                bundle.putString("data",data.toString());
                bundle.putParcelable("receiver",new MyReceiver(new Handler(),TournamentViewFragment.this));
                CreateTournamentDialog createTournamentDialog =new CreateTournamentDialog();
                createTournamentDialog.setArguments(bundle);
                createTournamentDialog.show(getActivity().getSupportFragmentManager(),"Chooser");
            }
        });

        // Sign-in rows are read from SignInContents for this tournament's "$oid".
        LinearLayout signIn_panel=(LinearLayout)binding.tournamentLayout.findViewById(R.id.sign_in_layout);
        JSONObject objectId=(JSONObject) JsonCreator.getFromJSONObj(this.data,"_id");

        final String tour_id=(String)JsonCreator.getFromJSONObj(objectId,"$oid");
        String whereclause= "tour_id =?";
        String[] whereArgs={tour_id};
        Cursor cursor=getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI,null,whereclause,whereArgs,null);
        if (cursor!=null){
            while(cursor.moveToNext()){
                // Each row's info must contain at least one "_"; the part after the first one
                // becomes the button label. For example, "a_b_c" gives "b".
                String result=cursor.getString(cursor.getColumnIndex("info"));
                String age_gender =result.split("_")[1];
                final Button button1=new Button(getContext());
                button1.setText(age_gender);
                button1.setPadding(10,10,10,10);
                signIn_panel.addView(button1);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button temp_button=(Button)v;
                        Bundle bundle=new Bundle();
                        // match_type and name both carry the button's label. The sign-in screen
                        // opens through the host context, which must implement Communicator.
                        bundle.putString("match_type",(String)button1.getText());
                        bundle.putString("data",data.toString());
                        bundle.putString("name",temp_button.getText().toString());
                        bundle.putString("tor_id",tour_id);
                        bundle.putParcelable("receiver",new MyReceiver(new Handler(),TournamentViewFragment.this));

                        SignInFragment fragment=new SignInFragment();
                        fragment.setArguments(bundle);
                        Communicator communicator=(Communicator)getContext();
                        communicator.changeFragment(fragment,TournamentViewFragment.this);

                    }
                });
            }
            cursor.close();
        }
    }
    /**
     * Clears every item so no options from other screens show on this one.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Left empty on purpose of the interface: this fragment switches screens through the
     * activity's Communicator, not its own.
     */
    @Override
    public void changeFragment(Fragment fragment, Fragment currentfragment) {

    }

    /**
     * Handles results reported by the dialogs, screens and network calls started from this
     * fragment. Each branch changes the data field and/or the UI.
     */
    @Override
    public void networkResultReceiver(int resultCode, Bundle resultData) {
       // For organizers, code 1800 only redraws the current tab by reselecting it.
       if (resultCode==1800 && isOrganizer){
           binding.navigation.setSelectedItemId(last_selected);
       }


        // Removes the bracket whose b_id matches by building a new array of the others; for
        // example, ids A, B, C with b_id B leave [A, C]. The updated data is written to the cached
        // "result" column, and init updates the draw tab's visibility. The view then moves to the
        // info tab if no brackets remain, otherwise to the draw tab. "bracket" must be present.
        if (resultCode==Constants.DELETE){
             String bracket=resultData.getString("b_id");

            JSONArray array_bracket= (JSONArray)JsonCreator.getFromJSONObj(this.data,"bracket");
            JSONArray dummy_array_bracket=new JSONArray();
            for (int i=0;i<array_bracket.length();i++){
                JSONObject obj=(JSONObject) JsonCreator.getFromArray(array_bracket,i);
                String thisBid=(String)JsonCreator.getFromJSONObj(obj,"b_id");
                if (!thisBid.equals(bracket)) {
                    dummy_array_bracket.put(obj);
                }
            }
            JsonCreator.putJsonObject(this.data,"bracket",dummy_array_bracket);
            String selection= "m_lab_id=?";
            String[] args={JsonCreator.getID(this.data)};
            ContentValues values=new ContentValues();
            values.put("result",this.data.toString());
            getContext().getContentResolver().update(CacheContents.Entries.CONTENT_URI,values,selection,args);
            init();
            last_selected = dummy_array_bracket.length() == 0 ? R.id.view_1 : R.id.view_5;
            binding.navigation.setSelectedItemId(last_selected);

        } else if (resultCode==Constants.SUCCESS){
            doInsertAction(resultCode,resultData);

        }else if (resultCode==Constants.NEW_HEADER_TEXT){
            // match_type must be SINGLES or DOUBLES; otherwise header_array stays null and the put
            // fails. The new header is stored as {name, type} and data is written back to the
            // cache.
            int match_type=resultData.getInt("match_type");
            JSONObject extraHeaders= (JSONObject)JsonCreator.getFromJSONObj(this.data,"extra_headers");
            JSONArray header_array=null;
            if (match_type== Constants.SINGLES){
                header_array=(JSONArray)JsonCreator.getFromJSONObj(extraHeaders,"singles_head");
            }else if(match_type==Constants.DOUBLES){
                header_array=(JSONArray)JsonCreator.getFromJSONObj(extraHeaders,"doubles_head");
            }
            String newHeader=resultData.getString("result");
            String type=resultData.getString("type");

            JSONObject newHeaderObj=new JSONObject();
            JsonCreator.putJsonObject(newHeaderObj,"name",newHeader);
            JsonCreator.putJsonObject(newHeaderObj,"type",type);
            header_array.put(newHeaderObj);

            String selection= "m_lab_id=?";
            String[] args={JsonCreator.getID(this.data)};
            ContentValues values=new ContentValues();
            values.put("result",this.data.toString());
            getContext().getContentResolver().update(CacheContents.Entries.CONTENT_URI,values,selection,args);
            init();
        }else if (resultCode==Constants.UPDATE_FROM_NETWORK){
            // Shows a non-cancellable "posting" dialog. doInsertAction dismisses it only for the
            // "registration" action.
            progress=new ProgressDialog(getContext());
            progress.setMessage(getString(R.string.posting));
            progress.setCancelable(false);
            progress.show();
        }else if (resultCode==Constants.FAILED){

            // FAILED results must carry insert_action. For registrations, a result text that
            // contains "400" is shown as a "Registration Closed" alert. doInsertAction then runs
            // either way, so the progress dialog is still dismissed.
            String action=resultData.getString("insert_action");
            if (action.equals("registration")){
                String code=resultData.getString("result");
                if (code.contains("400")){
                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle("Registration Closed");
                    builder.setMessage("For more Information. Please Contact the organizer");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    android.support.v7.app.AlertDialog alertDialog=builder.create();
                    alertDialog.show();

                }
            }
            doInsertAction(resultCode,resultData);
        }else if(resultCode==Constants.FROM_RESULT_STATUS){
            // Replaces the tournament with the returned object and rebuilds its wrapper. Nothing
            // is redrawn or cached here, so the new data shows at the next tab selection.
            data=JsonCreator.convertJSonObject(resultData.getString("result"));
            jsonCreator=new JsonCreator(data);

        }else if (resultCode==Constants.TEXT_INPUT){
            // Turns the typed text into {DATE: now in epoch milliseconds, msg}. It notifies
            // followers, sends the message to the server, appends it locally, shows it as the
            // newest entry and saves the list to the cache. For example, with 2 messages the index
            // becomes 2 and the count "3/3". The view lookups assume the messages tab is still
            // shown, as it is when the dialog is opened from its write icon.
            String message=resultData.getString("result");

            Calendar calendar=Calendar.getInstance();
            JSONObject message_obj=new JSONObject();
            JsonCreator.putJsonObject(message_obj,"DATE",calendar.getTimeInMillis());
            JsonCreator.putJsonObject(message_obj,"msg",message);

            String title=(String) JsonCreator.getFromJSONObj(data,"title");

                postNotification(message_obj,"Message from "+title);

            storeMessage(message_obj);
            // no cached messages yet: start a new list
            if (message_array==null){
                message_array=new JSONArray();
            }
            message_array.put(message_obj);

            index=message_array.length();
                index--;


            JSONObject mes_obj=(JSONObject)JsonCreator.getFromArray(message_array,index);
            EditText message_box;
            message_box=(EditText) binding.tournamentLayout.findViewById(R.id.message);
            long time=(Long)JsonCreator.getFromJSONObj(mes_obj,"DATE");
            String mess=(String)JsonCreator.getFromJSONObj(mes_obj,"msg");
            message_box.setText(mess);
            TextView count_txt=(TextView)binding.tournamentLayout.findViewById(R.id.count_text);
            count_txt.setText((index+1)+"/"+ message_array.length());

            Constants.updateTourMessage(getContext(),JsonCreator.getID(data),message_array.toString());
        }


    }

    /**
     * Notifies everyone holding the OneSignal tag named after the tournament id, the tag the
     * follow button sets. The payload is {action "tor_msg", b_id id, message}, and mess is passed
     * as the notification text.
     */
    private void postNotification(JSONObject message,String mess){
        SendNotification sendNotification=new SendNotification(getContext());

        String id=JsonCreator.getID(data);

        JSONObject jsonObject=new JSONObject();
        JsonCreator.putJsonObject(jsonObject,"action","tor_msg");
        JsonCreator.putJsonObject(jsonObject,"b_id",id);
        JsonCreator.putJsonObject(jsonObject,"message",message);


        sendNotification.postNotificationOnTag(id,jsonObject,mess);
    }
    /**
     * Follows up a finished insert according to its insert_action; a missing action does nothing.
     * "bracket" has no follow-up, and "registration" only closes the progress dialog if it is
     * showing.
     */
    private void doInsertAction(int resultCode, Bundle bundle) {
        String action=bundle.getString("insert_action");
        if (action!=null) {
            switch (action) {
                case "bracket_line": {
                    // Only success is handled. The new bracket is the first element of
                    // $push.bracket.$each in the request body. It is appended to data's bracket
                    // array, which is created if missing, and then cached. init runs before
                    // selecting view_5, so the draw tab is visible when it is chosen.
                    if (resultCode == Constants.SUCCESS) {
                        JSONObject object = JsonCreator.convertJSonObject(bundle.getString("body"));
                        JSONObject push = (JSONObject) JsonCreator.getFromJSONObj(object, "$push");
                        JSONObject bracket = (JSONObject) JsonCreator.getFromJSONObj(push, "bracket");
                        JSONArray each = (JSONArray) JsonCreator.getFromJSONObj(bracket, "$each");
                        JSONObject final_obj = (JSONObject) JsonCreator.getFromArray(each, 0);

                        JSONArray array_bracket = (JSONArray) JsonCreator.getFromJSONObj(this.data, "bracket");
                        if (array_bracket == null){
                            array_bracket = new JSONArray();
                        }

                        array_bracket.put(final_obj);
                        JsonCreator.putJsonObject(this.data, "bracket", array_bracket);

                        String selection = "m_lab_id=?";
                        String[] args = {JsonCreator.getID(this.data)};
                        ContentValues values = new ContentValues();
                        values.put("result", this.data.toString());
                        getContext().getContentResolver().update(CacheContents.Entries.CONTENT_URI, values, selection, args);
                        init();
                        last_selected = R.id.view_5;
                        binding.navigation.setSelectedItemId(R.id.view_5);

                        // b_id must have a numeric second "_" part, used as lastModified; for
                        // example, "x_123" gives 123. Otherwise parseLong throws.
                        String brac_name = (String) JsonCreator.getFromJSONObj(final_obj, "b_id");
                        String temp_time = brac_name.split("_")[1];
                        long time = Long.parseLong(temp_time);

                        SendNotification sendNotification = new SendNotification(getContext());

                        String id = JsonCreator.getID(this.data);
                        String title = (String) JsonCreator.getFromJSONObj(this.data, "title");

                        JSONObject jsonObject = new JSONObject();
                        JsonCreator.putJsonObject(jsonObject, "action", "tor_update");
                        JsonCreator.putJsonObject(jsonObject, "tor_id", id);
                        JsonCreator.putJsonObject(jsonObject, "lastModified", time);

                        // Followers get a "tor_update" payload with the tournament id and that
                        // time, titled "New Draw Inserted - title".
                        sendNotification.postNotificationOnTag(id, jsonObject, "New Draw Inserted" + " - " + title);
                    }
                    break;
                }
                case "bracket": {


                    break;
                }
                case "registration": {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    break;
                }
            }
        }
    }

    /**
     * The host must be MainActivity, or the cast throws. On each resume the action bar title is
     * set to the app name and this fragment is registered as the current one.
     */
    @Override
    public void onResume() {
        super.onResume();

        MainActivity activity=(MainActivity)getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.app_name));
        activity.setCurrentFragment(this);
    }
}
