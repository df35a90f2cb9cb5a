/*
 * Fills a RecyclerView with rows read from the app's content providers, picked by a category
 * string given at construction: tournament records from the cache provider, or draws from the
 * bracket provider, with native ad views mixed in for nearby tournaments. The constructor fills
 * the list at once through mainLoad, which runs loadData, refreshes the adapter and switches
 * between the list and an optional "No Data" text. For the paged "tor_msg" category, binding the
 * last row advances the page index and runs AsynLoad to append the next page. Delete buttons
 * remove rows, and when fewer than three remain the list restarts from page zero. Binding colours
 * each row by comparing its week or last day with today's midnight, and taps open a tournament
 * fragment or a draw screen, fetching the draw over the network when the stored record asks for
 * it.
 */
package veltavo.tennis.Fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.DrawActivity;
import veltavo.tennis.MainActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.ads.ForInterstitialAds;
import veltavo.tennis.databinding.SingleClusterBinding;
import veltavo.tennis.databinding.SingleClusterFullBinding;
import veltavo.tennis.databinding.SingleDrawViewBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HRVAdapter";
    public AlertDialog alertDialog;
    /**
     * Gender codes returned by getGender and compared in onBindViewHolder to pick the row icon.
     */
    private int BOTH = 1;
    private int MALE = 2;
    private int FEMALE = 3;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any value other than AD_TYPE falls to the category layouts.
     */
    private final int AD_TYPE = 1;
    private final int NORMAL = 3;
    private String category;
    /**
     * Raw list mixing JSONObject rows and NativeExpressAdView ads, so every reader checks or casts
     * the element type at its position.
     */
    private ArrayList itemsList;
    private Context mContext;
    private Fragment Myfragment;
    /**
     * Midnight of the day the adapter was built, in epoch milliseconds; it is computed once, so
     * rows bound later still compare against that day.
     */
    private long today;
    /**
     * Whether binding the last row should fetch another page; only "tor_msg" starts true, and
     * AsynLoad turns it off after a short page.
     */
    boolean canload = false;
    /**
     * Page size used by setLimit and by AsynLoad to decide whether more pages may exist.
     */
    final int limit = 10;
    /**
     * Zero-based page index; setLimit turns it into an OFFSET, onBindViewHolder advances it and
     * removeData resets it.
     */
    private int pointer;
    RecyclerView recyclerView;
    TextView textView;
    String fraName;
    /**
     * Formats the tournament week bounds on each row, for example "03 Mar 2021 - 09 Mar 2021"
     * style text.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Stores the views and category, computes today's midnight, then loads the first page
     * synchronously, so the list and error text are already set when the constructor returns.
     */
    public HorizontalRecyclerViewAdapter(Context context, String value, Fragment fragment, RecyclerView recyclerView, TextView errorTv) {
        fraName = fragment.getClass().getName();
        this.recyclerView = recyclerView;
        textView = errorTv;
        category = value;
        mContext = context;
        Myfragment = fragment;
        Calendar calendar;
        calendar = Calendar.getInstance();
        // Clearing the time fields makes "today" the start of the current day, so a week ending
        // earlier today is not yet treated as past.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTimeInMillis();
        // Only "tor_msg" pages through its rows; the other categories load everything they query
        // in one pass.
        switch (category) {
            case "tor_msg":
                canload = true;
                break;
        }
        pointer = 0;
        itemsList = new ArrayList();
        // Must run after itemsList and pointer are set, since loadData appends to the list and
        // reads the page index.
        mainLoad();
    }

    /**
     * Builds the SQL tail appended to the sort order; page 0 gives " LIMIT 10 OFFSET 0" and page 2
     * gives " LIMIT 10 OFFSET 20".
     */
    private String setLimit(int page) {
        String query = "";
        int offset = page * limit;
        query += " LIMIT " + limit + " OFFSET " + offset;
        return query;
    }

    /**
     * Appends the current page, redraws every row, then shows "No Data" with the list hidden when
     * nothing was loaded, or the list with the text hidden otherwise.
     */
    public void mainLoad() {
        loadData();
        notifyDataSetChanged();
        if (textView != null) {
            if (itemsList == null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("No Data");
                recyclerView.setVisibility(View.GONE);
            } else if (itemsList.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                textView.setText("No Data");
            } else {
                textView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an error text view the list stays visible even when empty.
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the provider, filter and sort for the category, reads each row into a JSON object and
     * appends it through unboxResult. Returns the number of cache rows read; bracket categories
     * and unknown categories return 0, which AsynLoad treats as a short page.
     */
    private int loadData() {
        int count = 0;
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        if (category.equals("bracket")) {
            String where = "fav=?";
            String[] whereArg = {"1"};
            String sort = "lastStored DESC";
            cursor = resolver.query(BracketContents.Entries.CONTENT_URI, null, where, whereArg, sort);
        } else if (category.equals("per_near")) {
            String where = "key_id=?";
            String[] where_args = {"per_near"};
            // Nearby results are capped at the ten most recently stored rows with no offset, so
            // they never page.
            cursor = resolver.query(CacheContents.Entries.CONTENT_URI, null, where, where_args, "lastStored DESC" + " LIMIT 10");
        } else if (category.equals("bracket_line")) {
            String sort = "lastStored DESC";
            cursor = resolver.query(BracketContents.Entries.CONTENT_URI, null, null, null, sort);
        } else if (category.equals("tor_fav") || category.equals("foll")) {
            String where = "fav=?";
            String[] where_args = {"1"};
            // Favourite and followed tournaments share one query and page through setLimit with
            // the current pointer.
            cursor = resolver.query(CacheContents.Entries.CONTENT_URI, null, where, where_args, "lastStored DESC" + setLimit(pointer));
        } else if (category.equals("tor_msg")) {
            // Messages read every cached row with no filter, one page of ten at a time.
            cursor = resolver.query(CacheContents.Entries.CONTENT_URI, null, null, null, "lastStored DESC" + setLimit(pointer));
        } else if (category.equals("my_tor")) {
            String where = "is_tor_dic=?";
            String[] where_args = {"1"};
            // Own tournaments are loaded in full, newest stored first, with no limit.
            cursor = resolver.query(CacheContents.Entries.CONTENT_URI, null, where, where_args, "lastStored DESC");
        }

        // An unrecognised category leaves the cursor null, so nothing is added and the count stays
        // 0.
        if (cursor != null) {
            switch (category) {
                case "per_near":
                case "tor_msg":
                case "my_tor":
                case "tor_fav":
                case "foll":
                    while (cursor.moveToNext()) {
                        count++;
                        // Each cache row holds the full tournament JSON in "result"; the separate
                        // "last_day" column is merged into that object before it is stored in the
                        // list.
                        String result = cursor.getString(cursor.getColumnIndex("result"));
                        long last_day = cursor.getLong(cursor.getColumnIndex("last_day"));
                        JSONObject object = JsonCreator.convertJSonObject(result);
                        JsonCreator.putJsonObject(object, "last_day", last_day);
                        unboxResult(object);
                        // every fourth nearby tournament is followed by an ad
                        if (Constants.isNetworkAvailable(mContext) && category.equals("per_near") && count % 4 == 0) {
                            addNativeExpressAds();
                        }
                    }
                    cursor.close();
                    break;
                case "bracket":
                case "bracket_line":
                    // Draw rows are reduced to a small object of name, m_lab_id and last_day; the
                    // full draw JSON is only read when the row is tapped.
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String mlabId = cursor.getString(cursor.getColumnIndex("m_lab_id"));
                        cursor.getString(cursor.getColumnIndex("fav"));
                        long last_day = cursor.getLong(cursor.getColumnIndex("last_day"));
                        JSONObject object = new JSONObject();
                        JsonCreator.putJsonObject(object, "name", name);
                        JsonCreator.putJsonObject(object, "m_lab_id", mlabId);
                        JsonCreator.putJsonObject(object, "last_day", last_day);
                        unboxResult(object);
                    }
                    cursor.close();
                    break;
            }
        }
        // For "per_near" the count covers tournaments only, not the ads inserted between them.
        return count;
    }

    /**
     * Creates an ad view, appends it to the list at the current position, and defers its sizing
     * and loading until the RecyclerView has been laid out.
     */
    private void addNativeExpressAds() {

        final NativeExpressAdView adView = new NativeExpressAdView(mContext);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Added before sizing so it keeps its slot right after the row that triggered it; the ad
        // request is sent later from the posted runnable.
        itemsList.add(adView);

        // the ad size depends on the list width, which is only known after layout
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                float density = mContext.getResources().getDisplayMetrics().density;
                AdSize size;
                switch (category) {
                    case "per_near":
                        size = new AdSize(280, 180);
                        break;
                    case "bracket":
                    case "bracket_line":
                        // Width is converted from pixels to dp; a list 1080 px wide at density 3
                        // gives a 360 x 150 dp ad.
                        size = new AdSize((int) (recyclerView.getWidth() / density), 150);
                        break;
                    default:
                        // Other categories leave a 40 dp margin, so the same 1080 px list at
                        // density 3 gives 320 x 150 dp.
                        size = new AdSize((int) (recyclerView.getWidth() / density) - 40, 150);
                        break;
                }
                adView.setAdSize(size);
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Removes one row and tells the RecyclerView which positions moved. When fewer than three
     * items remain, the refill runs through AsynLoad rather than directly, so it happens after the
     * current click handling returns.
     */
    public void removeData(int position) {
        if (itemsList.size() != 0) {
            itemsList.remove(position);
            notifyItemRemoved(position);
            // Positions after the removed row shift down by one, so their bound data must be
            // refreshed along with the removal animation.
            notifyItemRangeChanged(position, getItemCount());
        }
        // When fewer than 3 items remain, the list is loaded again from the first page to refill
        // it.
        if (itemsList.size() < 3) {
            itemsList.clear();
            pointer = 0;
            notifyDataSetChanged();
            new AsynLoad().execute();
        }
    }

    /**
     * Lazily recreates the list if it is null, then appends the row in loading order.
     */
    private void unboxResult(JSONObject object) {
        if (itemsList == null) {
            itemsList = new ArrayList();
        }
        itemsList.add(object);
    }

    /**
     * Linear scan comparing each array element as a String; used by convert to avoid duplicate age
     * labels.
     */
    private boolean isContains(JSONArray data, String str) {
        for (int index = 0; index < data.length(); index++) {
            String newStr = (String) JsonCreator.getFromArray(data, index);
            if (str.equals(newStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns category codes into a comma-separated age label list in first-seen order without
     * duplicates. Entries ending "_12", "_19", "_21", "_12" give "U_12, 18+, 21+".
     */
    private String convert(JSONArray array) {
        String makeupSting = "";
        JSONArray ageArray = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            String str = (String) JsonCreator.getFromArray(array, i);
            // Each entry must contain an underscore followed by an integer in the second segment;
            // otherwise the index or parseInt throws.
            String arr[] = str.split("_");
            int age = Integer.parseInt(arr[1]);
            // Ages up to 18 become "U_age", 19 becomes "18+", and higher ages become "age+", so 18
            // gives "U_18" and 20 gives "20+".
            if (age > 18) {
                if (age == 19) {
                    if (!isContains(ageArray, "18+")) {
                        ageArray.put("18+");
                    }
                } else {
                    if (!isContains(ageArray, age + "+")) {
                        ageArray.put(age + "+");
                    }
                }
            } else {
                if (!isContains(ageArray, "U_" + age)) {
                    ageArray.put("U_" + age);
                }
            }
        }
        // Joins the labels with ", ", with no separator after the last one; an empty input gives
        // an empty string.
        for (int i = 0; i < ageArray.length(); i++) {
            makeupSting = makeupSting + JsonCreator.getFromArray(ageArray, i);
            if (i != ageArray.length() - 1) {
                makeupSting += ", ";
            }
        }
        return makeupSting;
    }

    /**
     * Scans match codes for "M", "F" or "X" and reduces them to one of BOTH, MALE or FEMALE. An
     * entry is tested for "M" first, so one containing both letters counts only as male, and "X"
     * marks both.
     */
    private int getGender(JSONArray gender) {
        boolean male = false, female = false;
        for (int index = 0; index < gender.length(); index++) {
            String val = (String) JsonCreator.getFromArray(gender, index);
            // The check runs before the next entry is read, so once both flags are set the scan
            // stops early; a match on the last entry is settled by the final expression instead.
            if (male && female) {
                return BOTH;
            } else {
                if (val.contains("M")) {
                    male = true;
                } else if (val.contains("F")) {
                    female = true;
                } else if (val.contains("X")) {
                    male = true;
                    female = true;
                }
            }
        }
        // With both flags BOTH, with only male MALE, and otherwise FEMALE, which includes an empty
        // array or one with no matching letter.
        return male & female ? BOTH : male ? MALE : FEMALE;

    }

    /**
     * Ads get the shared ad container layout. Other rows get a layout chosen by category: compact
     * cluster rows for "per_near" and "foll", full rows for the other tournament categories, draw
     * rows for the bracket ones. Only the matching binding is set on the holder, and an unknown
     * category returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case AD_TYPE:
                View expressads = LayoutInflater.from(parent.getContext()).inflate(R.layout.personalised_ad_view, parent, false);
                holder = new NativeExpressAds(expressads);
                break;
            default:
                SingleItemRowHolder itemRowHolder;
                switch (category) {
                    case "per_near":
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_cluster, parent, false);
                        itemRowHolder = new SingleItemRowHolder(v);
                        holder = itemRowHolder;
                        itemRowHolder.clusterBinding = DataBindingUtil.bind(v);
                        break;
                    case "tor_msg":
                    case "tor_fav":
                    case "my_tor":
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_cluster_full, parent, false);
                        itemRowHolder = new SingleItemRowHolder(v);
                        holder = itemRowHolder;
                        itemRowHolder.clusterFullBinding = DataBindingUtil.bind(v);
                        break;
                    case "bracket":
                    case "bracket_line":
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_draw_view, parent, false);
                        itemRowHolder = new SingleItemRowHolder(v);
                        holder = itemRowHolder;
                        itemRowHolder.singleDraw = DataBindingUtil.bind(v);
                        break;
                    case "foll":
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_cluster, parent, false);
                        itemRowHolder = new SingleItemRowHolder(v);
                        holder = itemRowHolder;
                        itemRowHolder.clusterBinding = DataBindingUtil.bind(v);
                        break;
                }
        }
        return holder;
    }

    /**
     * Ad views in the list get AD_TYPE; every other element is treated as a JSON row.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = itemsList.get(position);
        if (object instanceof NativeExpressAdView) {
            return AD_TYPE;
        }
        return NORMAL;
    }

    /**
     * Fills one row from its list element. For tournament categories it derives the age label and
     * gender icon, colours the row by whether its week is past, running or upcoming, and sets up
     * the delete and share buttons. Draw rows are coloured by their last day, and ad rows
     * re-parent the stored ad view into the holder's container.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NORMAL:
                // reaching the last item loads the next page
                if (canload) {
                    // With pages of ten, binding position 9 of a 10 item list advances pointer to
                    // 1 and queues the load for rows 10 to 19.
                    if (position >= getItemCount() - 1) {
                        pointer++;
                        new AsynLoad().execute();
                    }
                }
                final JSONObject object = (JSONObject) itemsList.get(position);
                final JsonCreator creator = new JsonCreator(object);
                final SingleItemRowHolder singleItemRowHolder = (SingleItemRowHolder) holder;
                // Saved on the holder so click listeners and the row tap act on the item currently
                // bound to this recycled view.
                singleItemRowHolder.object = object;
                switch (category) {
                    case "per_near":
                    case "my_tor":
                    case "tor_msg":
                    case "tor_fav":
                    case "foll":
                        // The record must hold "tor_week" with numeric week_start and week_end
                        // stored as longs, since the values are cast directly.
                        JSONObject tour_week = (JSONObject) creator.getObjectValue("tor_week");
                        long week_start_date = (long) JsonCreator.getFromJSONObj(tour_week, "week_start");
                        long week_end_date = (long) JsonCreator.getFromJSONObj(tour_week, "week_end");
                        JSONArray categories = (JSONArray) creator.getObjectValue("categories");
                        String age_category = convert(categories);

                        JSONArray categories_2 = (JSONArray) creator.getObjectValue("match_selection");
                        int gender = getGender(categories_2);
                        final LinearLayout style_layout = (LinearLayout) singleItemRowHolder.view.findViewById(R.id.styleable_layout);
                        // Full layouts start with the delete button hidden; only the past-week
                        // branch below shows it again.
                        if (!category.equals("per_near") && !category.equals("foll")) {
                            singleItemRowHolder.clusterFullBinding.deleteButton.setVisibility(View.GONE);
                        }

                        // A week that ended before today's midnight is past; full rows of that
                        // kind get a delete button that removes the tournament from storage and
                        // from the list.
                        if (today > week_end_date) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                style_layout.setBackground(mContext.getResources().getDrawable(R.drawable.style_main_screen_2));
                            } else {
                                style_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.style_main_screen_2));
                            }
                            if(!category.equals("per_near") && !category.equals("foll")) {
                                singleItemRowHolder.clusterFullBinding.deleteButton.setVisibility(View.VISIBLE);
                                singleItemRowHolder.clusterFullBinding.deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The holder may already be detached after an earlier
                                        // removal; acting on NO_POSITION would remove the wrong
                                        // index.
                                        if (singleItemRowHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                                        Constants.showToast(mContext, "Removed");
                                        // Storage is deleted first, then the list row, so a refill
                                        // triggered inside removeData no longer reads the deleted
                                        // record.
                                        Constants.deleteTournament(mContext, JsonCreator.getID(singleItemRowHolder.object));
                                        removeData(singleItemRowHolder.getAdapterPosition());
                                    }
                                });
                            }
                        } else if (today >= week_start_date) {
                            // Today falls within the week, so the row gets the running style and
                            // no delete button.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                style_layout.setBackground(mContext.getResources().getDrawable(R.drawable.style_main_screen));
                            } else {
                                style_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.style_main_screen));
                            }
                            if(!category.equals("per_near") && !category.equals("foll")) {
                                singleItemRowHolder.clusterFullBinding.deleteButton.setVisibility(View.GONE);
                            }
                        } else {
                            // The week starts after today, so the row gets the upcoming style.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                style_layout.setBackground(mContext.getResources().getDrawable(R.drawable.style_main_screen_3));
                            } else {
                                style_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.style_main_screen_3));
                            }
                            if(!category.equals("per_near") && !category.equals("foll")) {
                                singleItemRowHolder.clusterFullBinding.deleteButton.setVisibility(View.GONE);
                            }
                        }
                        // Full and compact layouts expose the same field names through different
                        // binding classes, so the same text and icon are set on whichever binding
                        // this category uses.
                        if (!category.equals("per_near") && !category.equals("foll")) {
                            singleItemRowHolder.clusterFullBinding.title.setText((CharSequence) creator.getObjectValue("title"));
                            singleItemRowHolder.clusterFullBinding.address.setText((CharSequence) creator.getObjectValue("address"));
                            singleItemRowHolder.clusterFullBinding.timing.setText(simpleDateFormat.format(week_start_date) + " - " + simpleDateFormat.format(week_end_date));
                            singleItemRowHolder.clusterFullBinding.ageCategory.setText(age_category);
                            if (gender == BOTH)
                                singleItemRowHolder.clusterFullBinding.icon.setImageResource(R.drawable.ic_wc_white_24dp);
                            else if (gender == MALE)
                                singleItemRowHolder.clusterFullBinding.icon.setImageResource(R.drawable.men_24dp);
                            else if (gender == FEMALE) {
                                singleItemRowHolder.clusterFullBinding.icon.setImageResource(R.drawable.female_doubles_24_dp);
                            }
                        } else {
                            singleItemRowHolder.clusterBinding.title.setText((CharSequence) creator.getObjectValue("title"));
                            singleItemRowHolder.clusterBinding.address.setText((CharSequence) creator.getObjectValue("address"));
                            singleItemRowHolder.clusterBinding.timing.setText(simpleDateFormat.format(week_start_date) + " - " + simpleDateFormat.format(week_end_date));
                            singleItemRowHolder.clusterBinding.ageCategory.setText(age_category);
                            if (gender == BOTH)
                                singleItemRowHolder.clusterBinding.icon.setImageResource(R.drawable.ic_wc_white_24dp);
                            else if (gender == MALE)
                                singleItemRowHolder.clusterBinding.icon.setImageResource(R.drawable.men_24dp);
                            else if (gender == FEMALE)
                                singleItemRowHolder.clusterBinding.icon.setImageResource(R.drawable.women_24dp);
                        }
                        // Full rows offer sharing only until the week's last day; compact rows
                        // always show the share button.
                        if (!category.equals("per_near") && !category.equals("foll")) {
                            singleItemRowHolder.clusterFullBinding.share.setVisibility(View.GONE);
                            if (today <= week_end_date) {
                                singleItemRowHolder.clusterFullBinding.share.setVisibility(View.VISIBLE);
                                singleItemRowHolder.clusterFullBinding.share.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String message = Constants.generateMessage(object);
                                        // The shared text is the tournament summary followed by
                                        // the app name and its store page for this package.
                                        message = message + "\n\nThis message was generated by " + mContext.getResources().getString(R.string.app_name) + "\nGet it on Google Play Store \nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                        Constants.shareIt(mContext, message);
                                    }
                                });
                            }
                        } else if (category.equals("per_near") || category.equals("foll")) {
                            singleItemRowHolder.clusterBinding.share.setVisibility(View.VISIBLE);
                            singleItemRowHolder.clusterBinding.share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String message = Constants.generateMessage(object);
                                    message = message + "\n\nThis message was generated by " + mContext.getResources().getString(R.string.app_name) + "\nGet it on Google Play Store \nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                    Constants.shareIt(mContext, message);
                                }
                            });
                        }
                        break;
                    case "bracket":
                    case "bracket_line":
                        // Draw rows carry only the fields built in loadData, so the name and the
                        // long last_day come from that small object.
                        final String title = (String) creator.getObjectValue("name");
                        long last_day = (long) creator.getObjectValue("last_day");
                        singleItemRowHolder.singleDraw.title1.setText(title);
                        LinearLayout linearLayout = (LinearLayout) singleItemRowHolder.view.findViewById(R.id.main_layout);
                        ImageView delete = (ImageView) linearLayout.findViewById(R.id.delete);
                        // Hidden by default because recycled views may still show the button from
                        // a previous binding.
                        delete.setVisibility(View.GONE);
                        // A draw whose last day is before today's midnight is shown as finished;
                        // only "bracket_line" lists let such draws be deleted.
                        if (today > last_day) {
                            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.orange_100));
                            if (!category.equals("bracket")) {
                                delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (singleItemRowHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                                        Constants.showToast(mContext, "Removed");
                                        // The id is read from the holder's current object, so it
                                        // matches the row shown when the tap happens.
                                        String id = (String) JsonCreator.getFromJSONObj(singleItemRowHolder.object, "m_lab_id");
                                        Constants.deleteBracket(mContext, id);
                                        removeData(singleItemRowHolder.getAdapterPosition());
                                    }
                                });
                                delete.setVisibility(View.VISIBLE);
                            }
                        } else
                            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.green_300));
                        break;
                }
                break;
            case AD_TYPE:
                NativeExpressAds nativeAd = (NativeExpressAds) holder;
                // The same ad view instance lives in the list and is moved into whichever holder
                // binds its position.
                NativeExpressAdView adView = (NativeExpressAdView) itemsList.get(position);
                ViewGroup li = (ViewGroup) nativeAd.itemView;
                ViewGroup ad_holder = (ViewGroup) li.findViewById(R.id.ad_view);
                // The container is emptied and the ad detached from any earlier parent first,
                // because Android refuses to add a view that already has a parent.
                ad_holder.removeAllViews();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                ad_holder.addView(adView);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (itemsList != null ? itemsList.size() : 0);
    }

    /**
     * Loads the next page once the current bind or removal is done, on the main thread that reads
     * the list. It then refreshes the whole list, since any number of rows may have been appended.
     */
    class AsynLoad extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Appends the page at the current pointer to the existing rows rather than replacing
            // them.
            int count = loadData();
            // a page shorter than the limit means there is nothing more to load
            if (count != limit) {
                canload = false;
            }
            // A full refresh is used because the number and position of appended rows and ads is
            // not tracked.
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for ad rows; its root contains the container that onBindViewHolder fills with the ad
     * view.
     */
    public class NativeExpressAds extends RecyclerView.ViewHolder {

        private View itemView;

        public NativeExpressAds(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Holder for every non-ad row. It keeps the bound JSON object and the one binding its layout
     * uses, and acts as the Communicator that receives results of a draw download started from its
     * own click.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Communicator {

        private View view;
        /**
         * Replaced on every bind; both tap handling and networkResultReceiver read it.
         */
        private JSONObject object;
        private SingleClusterBinding clusterBinding;
        private SingleClusterFullBinding clusterFullBinding;
        private SingleDrawViewBinding singleDraw;
        /**
         * Set by the draw query in onClick and read later by networkResultReceiver, so the
         * download result opens the draw with the parent tournament id found by the tap.
         */
        private String tor_id;

        public SingleItemRowHolder(View view) {
            super(view);
            this.view = view;
            // The whole row is clickable, with this holder handling the tap.
            view.setOnClickListener(this);
        }

        /**
         * Tournament rows open a tournament fragment with the row's JSON. Draw rows look up the
         * stored draw by m_lab_id and either open it from storage or request it from the network,
         * depending on the stored time.
         */
        @Override
        public void onClick(View view) {
            switch (category) {
                case "tor_msg":
                case "tor_fav":
                case "foll":
                case "my_tor":
                case "per_near":
                    Bundle bundle = new Bundle();
                    bundle.putString("data", object.toString());
                    TournamentViewFragment tournamentViewFragment = new TournamentViewFragment();
                    tournamentViewFragment.setArguments(bundle);
                    // The context must be a MainActivity, otherwise the cast throws when a
                    // tournament row is tapped.
                    MainActivity activity = (MainActivity) mContext;
                    activity.changeFragment(tournamentViewFragment, Myfragment);
                    break;
                case "bracket":
                case "bracket_line":
                    String mlab_id = (String) JsonCreator.getFromJSONObj(object, "m_lab_id");
                    String result = null;
                    long last_store_Time = 0;
                    String where = "m_lab_id=?";
                    String[] where_args = {mlab_id};
                    String[] projection = {"result", "lastStored", "parent_id"};
                    ContentResolver resolver = mContext.getContentResolver();
                    Cursor cursor = resolver.query(BracketContents.Entries.CONTENT_URI, projection, where, where_args, null);
                    JSONObject resultObj = null;
                    // If several stored rows share the id, the last one read wins; with none,
                    // result stays null and the stored time stays 0.
                    while (cursor.moveToNext()) {
                        result = cursor.getString(cursor.getColumnIndex("result"));
                        last_store_Time = cursor.getLong(cursor.getColumnIndex("lastStored"));
                        tor_id = cursor.getString(cursor.getColumnIndex("parent_id"));
                        resultObj = JsonCreator.convertJSonObject(result);
                    }
                    cursor.close();
                    // a stored time of 100 means the draw has to be fetched from the network
                    if (last_store_Time != 100L) {
                        // A stored time other than 100 but no parsable draw JSON shows a "Cannot
                        // Open" toast instead of starting the draw screen.
                        if(resultObj != null) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("data", resultObj.toString());
                            bundle1.putBoolean("from_offline", true);
                            bundle1.putString("tor_id", tor_id);
                            Intent drawActivity = new Intent(mContext, DrawActivity.class);
                            drawActivity.putExtras(bundle1);
                            mContext.startActivity(drawActivity);
                        } else {
                            Constants.showToast(mContext, "Cannot Open");
                        }
                    } else {
                        // Results of the request are routed back through the receiver to this
                        // holder's networkResultReceiver on the main thread.
                        MyReceiver receiver = new MyReceiver(new Handler(), this);
                        Bundle bundle1 = new Bundle();
                        QueryMaker maker = new QueryMaker();
                        String query = maker.get_bracket(mlab_id);
                        bundle1.putString("url", query);
                        bundle1.putInt("action", Constants.GET);
                        bundle1.putParcelable("receiver", receiver);
                        bundle1.putBoolean("net_update", true);
                        // The request name is the scroll view class name plus the current time,
                        // the same class name the cancel listener later passes to NetworkInstance.
                        String name = HorizontalScrollView.class.getName() + "_" + new Date().getTime();
                        bundle1.putString("snan", name);
                        new NetworkCall(mContext).doNetworkAction(bundle1);
                    }
                    break;
            }

        }

        /**
         * Handles the download states in turn: a progress dialog on UPDATE_FROM_NETWORK, a toast
         * on FAILED, and on SUCCESS the draw is stored and opened. The adapter-wide alertDialog
         * field holds the progress dialog across calls.
         */
        @Override
        public void networkResultReceiver(int resultCode, final Bundle resultData) {
            // Any progress dialog from an earlier state is closed first, so at most one stays on
            // screen.
            if ((alertDialog != null) && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (resultCode == Constants.UPDATE_FROM_NETWORK) {
                ForInterstitialAds.showInterstitialAds(mContext);
                alertDialog = new AlertDialog.Builder(mContext).setView(R.layout.round_bar).show();
                // The transparent window background leaves only the round progress layout visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(true);
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog passes the same class name used in the request
                        // name to NetworkInstance.
                        NetworkInstance.getInstance().removeforthisClass(HorizontalScrollView.class.getName());
                    }
                });
            } else if (resultCode == Constants.FAILED) {
                Constants.showToast(mContext, "Loading Failed");
            } else if (resultCode == Constants.SUCCESS) {

                String result = resultData.getString("result");
                JSONArray result_data = JsonCreator.convertJSonArray(result);
                // An empty result array means the server has no such draw, so only a toast is
                // shown.
                if(result_data.length() != 0) {
                    JSONObject object = (JSONObject) JsonCreator.getFromArray(result_data, 0);
                    Calendar calendar = Calendar.getInstance();
                    // Storing the current time replaces the stored value of 100, so later taps
                    // open the draw from storage without another download.
                    Constants.updateBracketTime(mContext, JsonCreator.getID(object), calendar.getTimeInMillis());
                    Constants.updateBracketData(mContext, JsonCreator.getID(object), object.toString());
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("data", object.toString());
                    bundle1.putBoolean("from_offline", true);
                    // The parent id comes from the tap that started the download.
                    bundle1.putString("tor_id", tor_id);
                    Intent drawActivity = new Intent(mContext, DrawActivity.class);
                    drawActivity.putExtras(bundle1);
                    mContext.startActivity(drawActivity);
                } else {
                    Constants.showToast(mContext, "This draw is no longer available");
                }
            }
        }

        /**
         * Required by Communicator; these holders never change fragments through it.
         */
        @Override
        public void changeFragment(Fragment fragment, Fragment currentfragment) {

        }
    }
}
