/*
 * Shows search results as an endlessly paged list of tournament rows with ad cards mixed in. The
 * constructor computes today's midnight and calls donetAction, which builds a query URL from the
 * bundle's query_name and value with QueryMaker and starts a NetworkCall whose MyReceiver reports
 * back to networkResultReceiver. Each successful page appends JSON objects and ad views to one
 * list and refreshes the view, and binding the last position bumps pointer and asks for the next
 * page. The first page uses a blocking spinner dialog and an error dialog, while later pages use
 * the progress bar and a tappable retry message.
 */
package veltavo.tennis.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.databinding.SingleClusterFullBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Communicator {

    /**
     * Holds result JSONObjects and NativeExpressAdView instances in arrival order. getItemViewType
     * tells them apart by class, so every position index counts both kinds.
     */
    private ArrayList itemsList;
    /**
     * True only while another page may be requested. It is cleared when binding starts a request
     * and set again from the size of the page that comes back.
     */
    boolean canload = false;
    /**
     * Expected page size. A page with exactly this many objects means more may follow.
     */
    final int limit = 10;
    private Context mContext;
    /**
     * Page index passed to QueryMaker. When it is 0, donetAction shows the first-load dialog and
     * networkResultReceiver uses the first-page error dialog.
     */
    private int pointer;
    /**
     * Local midnight of the day the adapter was built, in epoch millis. Each row compares it with
     * the tournament's week bounds to pick a background.
     */
    private long today;
    ProgressBar progress;
    TextView errorMessage;
    RecyclerView recyclerView;
    Bundle bundle;
    Fragment thisFragment;
    public AlertDialog alertDialog;
    private static final int CONTENT_TYPE   = 1;
    private static final int AD_TYPE = 2;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
    AdRequest request = new AdRequest.Builder().build();



    /**
     * Return codes of getGender, which onBindViewHolder compares to pick the row icon.
     */
    private int BOTH    = 1;
    private int MALE    = 2;
    private int FEMALE  = 3;

    public SearchAdapter(Context context, ProgressBar progress, RecyclerView recyclerView, TextView tv, Bundle bundle, Fragment fragment) {
        thisFragment    = fragment;
        this.mContext   = context;
        this.progress   = progress;
        this.recyclerView = recyclerView;
        this.errorMessage = tv;
        this.bundle     = bundle;

        // Zeroing hour, minute, second and millisecond makes today the start of the current day
        // rather than the moment of construction, so a week_end at any time from midnight today
        // onward is not treated as past.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();

        // The first page is requested at once with pointer 0. canload is set true here, and the
        // constructor's call to donetAction does not change it.
        canload = true;
        pointer = 0;

        itemsList = new ArrayList<>();

        donetAction();
    }

    /**
     * Starts a request for page pointer. Later pages show the inline progress bar, while page 0
     * shows a cancelable transparent round_bar dialog whose cancel calls removeforthisClass with
     * this adapter's class name. query_name must be non-null, and value must be non-null for the
     * three handled names.
     */
    private   void donetAction() {
        if (pointer != 0) {
            progress.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
        } else {
            errorMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            alertDialog = new AlertDialog.Builder(mContext).setView(R.layout.round_bar).show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(true);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    NetworkInstance.getInstance().removeforthisClass(SearchAdapter.class.getName());
                }
            });
        }

        String query_name = bundle.getString("query_name");
        String value = bundle.getString("value");
        QueryMaker maker = new QueryMaker();

        // If query_name matches none of the three names, this placeholder is sent as the url.
        String url = "a";


        // For title and location, a value containing a space uses the general search query, and a
        // single word uses the field-specific query.
        if (query_name.equals("TOURNAMENT TITLE")) {
            if (value.contains(" ")) {
                url = maker.getSearchQuery(pointer, value);
            } else {
                url = maker.getSearchQueryForTitle(pointer, value);
            }
        } else if (query_name.equals("LOCATION")) {
            if (value.contains(" ")) {
                url = maker.getSearchQuery(pointer, value);
            } else {
                url = maker.getSearchQueryForLocation(pointer, value);
            }
        } else if (query_name.equals("AGE")) {
            // Maps the age label to an underscore code: "Under 12" takes the second word, giving
            // "_12". Otherwise the first word is used, with "18" becoming "_19" and, for example,
            // "16" becoming "_16". This matches convert, which shows 19 as "18+".
            String convervalue;
            if (value.contains("Under")) {
                String[] splits = value.split(" ");
                convervalue = "_" + splits[1];
            } else {
                String[] splits = value.split(" ");
                convervalue = splits[0];
                if (convervalue.equals("18")) {
                    convervalue = "_" + "19";
                } else {
                    convervalue = "_" + convervalue;
                }
            }
            url = maker.getSearchQueryForAge(pointer, convervalue);
        }

        Bundle parcel = new Bundle();
        parcel.putString("url", url);
        parcel.putString("query_name", "per_query");
        // Results come back on this thread's Handler through MyReceiver, which calls
        // networkResultReceiver on this adapter.
        parcel.putParcelable("receiver", new MyReceiver(new Handler(), this));
        parcel.putInt("action", Constants.GET);
        // The tag joins the class name and the current millis, so each request gets a distinct
        // string.
        String snan = this.getClass().getName() + "_" + (new Date()).getTime();
        parcel.putString("snan", snan);
        NetworkCall networkCall = new NetworkCall(mContext);

        networkCall.doNetworkAction(parcel);
    }


    /**
     * Ads and content share itemsList, so the type of each position is decided by the class of the
     * stored object.
     */
    @Override
    public int getItemViewType(int position) {
        Object o = itemsList.get(position);
        return o instanceof NativeExpressAdView ? AD_TYPE : CONTENT_TYPE;
    }


    /**
     * Converts dp to pixels using horizontal physical dpi over the 160 baseline, not the density
     * bucket. With an xdpi of 320, 5 dp gives round(5 * 2.0) = 10.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Add native express ads to the items list.
     */
    private void addNativeExpressAds() {
        // The view is appended now so it takes the next position. Sizing and loading wait for
        // recyclerView.post because the RecyclerView width is only known after layout.
        final NativeExpressAdView adView = new NativeExpressAdView(mContext);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        itemsList.add(adView);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                // Phones start from the width in pixels and tablets from the width divided by
                // density. Then 2.5 times the 5 dp padding is subtracted, and the result is
                // divided by density again. Phone example: width 1080, density 3 and xdpi 480 give
                // padding 15, then 1080 - 37.5 cast to 1042, then 1042 / 3 = 347, so the ad is 347
                // by 180.
                final float scale = mContext.getResources().getDisplayMetrics().density;
                int adHeight = 180;
                int adWidth = 0;
                if (Constants.isTablet(mContext)) {
                    adWidth = (int) (recyclerView.getWidth() / scale);
                } else {
                    adWidth = recyclerView.getWidth();
                }

                int padding = dpToPx(5);
                adWidth = (int) (adWidth - padding * 2.5);

                AdSize adSize = new AdSize((int) (adWidth / scale), adHeight);

                adView.setAdSize(adSize);
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Called once per request with the outcome code. The progress bar is hidden and the first-load
     * dialog dismissed before the code is checked, so both close whatever arrives.
     */
    @Override
    public void networkResultReceiver(int code, Bundle bundle) {

        int lim = 0;

        progress.setVisibility(View.GONE);

        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

        if (code == Constants.SUCCESS) {
            String result = bundle.getString("result");
            JSONArray result_data = JsonCreator.convertJSonArray(result);
            // Each object is appended, followed by an ad after indexes 0 and 5, so a full page of
            // 10 adds 12 entries. lim counts only objects, so ads never affect the paging check.
            for (int i = 0; i < result_data.length(); i++) {
                JSONObject o = (JSONObject) JsonCreator.getFromArray(result_data, i);
                unboxResult(o);
                lim++;
                if (i%5 == 0) {
                    addNativeExpressAds();
                }
            }
            // A page shorter than 10 results ends paging. After that, binding the last row no
            // longer requests more. A full page lets the next bind of the last row ask again.
            if (lim != limit) {
                canload = false;
            } else {
                canload = true;
            }



            // The list is empty only when no page has brought any object, so later short pages
            // keep showing earlier rows.
            if (itemsList == null) {
                errorMessage.setText("No Data");
                errorMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else if (itemsList.size() == 0) {
                errorMessage.setText("No Data");
                errorMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            notifyDataSetChanged();
        } else if (code == Constants.FAILED) {
            // A later-page failure shows tappable retry text. Tapping reruns donetAction with the
            // pointer already incremented on bind, so the same page is requested again, and
            // canload stays false meanwhile.
            if (pointer != 0) {
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText("LOADING FAILED, RE-TRY");
                errorMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        donetAction();
                    }
                });
            } else {
                // On a first-page failure, the raw result text becomes the dialog title unless it
                // names UnknownHostException or SocketTimeoutException, which map to string
                // resources. Ok retries page 0, and Cancel only dismisses.
                String reason = bundle.getString("result");
                String error  = bundle.getString("result");
                if (error.contains("UnknownHostException")) {
                    reason = mContext.getString(R.string.UnknownHostException);
                } else if (error.contains("SocketTimeoutException")) {
                    reason = mContext.getString(R.string.SocketTimeoutException);
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setCancelable(false);
                dialog.setTitle(reason);
                dialog.setMessage("Please, Try again");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        donetAction();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
    }

    /**
     * Required by Communicator but has no effect here. Row clicks navigate through the context
     * cast to Communicator.
     */
    @Override
    public void changeFragment(Fragment fragment, Fragment currentFragment) {

    }

    /**
     * Holder for an ad row. Its card is filled in onBindViewHolder.
     */
    public class NativeExpressAds extends RecyclerView.ViewHolder {
        private View itemView;


        public NativeExpressAds(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

    /**
     * Appends one result object, recreating the list first if it is null.
     */
    private void unboxResult(JSONObject object) {
        if (itemsList == null) {
            itemsList = new ArrayList<>();
        }

        itemsList.add(object);
    }

    /**
     * Content rows get a data-bound single_cluster_full layout, and ad rows get express_ads, whose
     * card_view later receives the ad. Any other viewType returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView = null;
        RecyclerView.ViewHolder viewHolder = null;
        SingleItemRowHolder holder = null;
        switch (viewType) {
            case CONTENT_TYPE:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_cluster_full, null);
                viewHolder = new SingleItemRowHolder(layoutView);
                holder = (SingleItemRowHolder) viewHolder;
                holder.clusterBinding = DataBindingUtil.bind(layoutView);

                break;
            case AD_TYPE:
                layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.express_ads, null);
                viewHolder = new NativeExpressAds(layoutView);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    /**
     * Linear scan comparing each string in data with str. convert uses it to drop duplicate
     * labels.
     */
    private boolean isContains(JSONArray data, String str) {
        String newStr;
        for (int i=0; i<data.length(); i++) {
            newStr = (String) JsonCreator.getFromArray(data, i);
            if (str.equals(newStr))
                return true;
        }
        return false;
    }

    /**
     * Turns category codes into a display string using the number after the first underscore. 19
     * becomes "18+", above 19 becomes "N+", and 18 or below becomes "U_N". Duplicates are dropped
     * and first-seen order is kept, so ["a_12","b_19","c_12"] gives "U_12, 18+". An entry with no
     * number after its first underscore makes parseInt throw.
     */
    private String convert(JSONArray array) {
        JSONArray newArray = new JSONArray();
        int age;
        for (int i=0; i < array.length(); i++) {
            age = Integer.parseInt(((String)JsonCreator.getFromArray(array, i)).split("_")[1]);
            if (age > 18) {
                if (age == 19) {
                    if (!isContains(newArray, "18+"))
                        newArray.put("18+");
                } else {
                    if (!isContains(newArray, age+"+"))
                        newArray.put(age+"+");
                }
            } else {
                if (!isContains(newArray, "U_"+age))
                    newArray.put("U_"+age);
            }
        }

        String finalStr = "";
        for (int i=0; i < newArray.length(); i++) {
            finalStr += JsonCreator.getFromArray(newArray, i);
            if (i != newArray.length() - 1) {
                finalStr += ", ";
            }
        }

        return finalStr;
    }

    /**
     * An entry containing "M" sets male, otherwise one containing "F" sets female, and one
     * containing "X" sets both. Returns BOTH as soon as both are set. ["M1","F2"] gives BOTH and
     * ["F1"] gives FEMALE. An empty array, or one matching none of the letters, also gives FEMALE.
     * Because "M" is tested first, "MF" counts as male only.
     */
    private int getGender(JSONArray gender) {
        boolean male = false, female = false;
        String val;
        for (int i=0; i<gender.length(); i++) {
            val = (String) JsonCreator.getFromArray(gender, i);
            if (male && female) {
                return BOTH;
            } else if (val.contains("M")) {
                male = true;
            } else if (val.contains("F")) {
                female = true;
            } else if (val.contains("X")) {
                male = true;
                female = true;
            }
        }

        if (male & female) {
            return BOTH;
        } else if (male) {
            return MALE;
        } else {
            return FEMALE;
        }
    }

    /**
     * Content rows read tor_week, categories and match_selection from the item, pick one of three
     * backgrounds by date and fill in the text and gender icon. Ad rows move the stored ad view
     * into the card.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        JSONObject item = null;
        long match_last_date = 0L;
        int type = getItemViewType(position);
        // Binding the last position requests the next page. pointer is incremented before
        // donetAction so the query asks for the new page index; no other page is asked for until
        // this one has come back in full.
        if (canload && position >= getItemCount() - 1) {
            pointer++;
            canload = false;
            donetAction();
        }

        switch (type) {
            case CONTENT_TYPE:


                item = (JSONObject) itemsList.get(position);
                JsonCreator creator = new JsonCreator(item);
                SingleItemRowHolder holder = (SingleItemRowHolder)viewHolder;
                holder.object   = item;

                JSONObject tour_week    = (JSONObject) creator.getObjectValue("tor_week");
                long startDay = (long) JsonCreator.getFromJSONObj(tour_week, "week_start");
                match_last_date = (long) JsonCreator.getFromJSONObj(tour_week, "week_end");

                JSONArray categories = (JSONArray) creator.getObjectValue("categories");
                String age_category = convert(categories);



                JSONArray categories_2 = (JSONArray) creator.getObjectValue("match_selection");
                int gender = getGender(categories_2);

                LinearLayout style_layout = (LinearLayout) holder.view.findViewById(R.id.styleable_layout);

                // With week_start S and week_end E: today > E uses style_main_screen_2, S <= today
                // <= E uses style_main_screen, and today < S uses style_main_screen_3.
                if (today > match_last_date) {
                    // setBackground exists only from API 16, so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        style_layout.setBackground(mContext.getResources().getDrawable(R.drawable.style_main_screen_2));
                    } else {
                        style_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.style_main_screen_2));
                    }
                } else if (today >= startDay){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        style_layout.setBackground(mContext.getResources().getDrawable(R.drawable.style_main_screen));
                    } else {
                        style_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.style_main_screen));
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        style_layout.setBackground(mContext.getResources().getDrawable(R.drawable.style_main_screen_3));
                    } else {
                        style_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.style_main_screen_3));
                    }

                }

                holder.clusterBinding.title.setText((CharSequence) creator.getObjectValue("title"));
                holder.clusterBinding.address.setText((CharSequence) creator.getObjectValue("address"));
                // Both week bounds are millis, formatted with the dd MMM yyyy pattern and joined
                // with " - ".
                holder.clusterBinding.timing.setText("" +simpleDateFormat.format(startDay) + " - " + simpleDateFormat.format(match_last_date));
                holder.clusterBinding.ageCategory.setText(age_category);
                if (gender == BOTH) {
                    holder.clusterBinding.icon.setImageResource(R.drawable.ic_wc_white_24dp);
                } else if (gender == MALE) {
                    holder.clusterBinding.icon.setImageResource(R.drawable.men_24dp);
                } else if (gender == FEMALE) {
                    holder.clusterBinding.icon.setImageResource(R.drawable.female_doubles_24_dp);
                }
                break;
            case AD_TYPE:
                NativeExpressAds nativeAd = (NativeExpressAds)viewHolder;
                 NativeExpressAdView adView = (NativeExpressAdView)itemsList.get(position);

                ViewGroup li = (ViewGroup)nativeAd.itemView;
                ViewGroup adCardView = (ViewGroup) li.findViewById(R.id.card_view);

                // The reused card is cleared, and the ad view is detached from any earlier parent,
                // because a view can have only one parent and addView throws otherwise.
                adCardView.removeAllViews();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adCardView.addView(adView);
                break;
        }
    }

    /**
     * Counts content and ad entries alike.
     */
    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * object is set on every bind, and both click handlers read it at click time, so they always
     * act on the row's current item.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SingleClusterFullBinding clusterBinding;
        private JSONObject object;

        private View view;
        public SingleItemRowHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            ImageView share = (ImageView) view.findViewById(R.id.share);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share text is Constants.generateMessage for the item, followed by the
                    // app name and a store link built from the package name.
                    String msg = Constants.generateMessage(object);
                    msg = msg + "\n\nThis message was generated by "+mContext.getResources().getString(R.string.app_name)+"\nGet it on Google Play Store \nhttps://play.google.com/store/apps/details?id="+mContext.getPackageName();
                    Constants.shareIt(mContext, msg);
                }
            });
        }

        /**
         * Opens a TournamentViewFragment with the item as JSON text through the context, which
         * must implement Communicator. It then stores a one-element array of the item under
         * "result" with storeTournamentInfo.
         */
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("data", object.toString());
            TournamentViewFragment fragment = new TournamentViewFragment();
            fragment.setArguments(bundle);
            Communicator communicator = (Communicator)mContext;
            communicator.changeFragment(fragment, thisFragment);
            JSONArray temp = new JSONArray();
            temp.put(object);
            Bundle bun = new Bundle();
            bun.putString("result", temp.toString());
            Constants.storeTournamentInfo(mContext, bun);
        }
    }

}
