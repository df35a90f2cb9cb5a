/*
 * Builds the home screen from three lists fed by the local content providers: a personalized
 * tournament strip, favourite brackets and followed items. Each setup method first counts matching
 * rows with a count(*) query, then attaches a HorizontalRecyclerViewAdapter and shows or hides its
 * section based on that count. When the tournament cache is empty and criteria have been saved, a
 * network fetch starts, and its results come back through networkResultReceiver. All of this reads
 * the binding field, so it needs onCreateView to have run first.
 */
package veltavo.tennis.Fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.MainActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.MainClusterLayoutBinding;

public class MainFragment extends Fragment implements Communicator{
    /**
     * Set in onCreateView and read by every setup method and callback, so none of them may run
     * before the view exists.
     */
    MainClusterLayoutBinding binding;
    /**
     * Loading dialog opened on UPDATE_FROM_NETWORK; it is kept here so that the next
     * networkResultReceiver call can dismiss it.
     */
    public AlertDialog alertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.main_cluster_layout,null);

        binding = DataBindingUtil.bind(myView);

        // These calls must follow the bind call, because each one dereferences binding.
        setTournament();
        setForBracket();
        setForFollowing();

        binding.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens the list with an empty bundle. The "more" button instead passes
                // "tor_msg" as match_selection.
                Fragment listFragment = new BracketListViewFragment();
                Bundle bundle = new Bundle();
                listFragment.setArguments(bundle);
                // This cast assumes the hosting activity is MainActivity; any other host throws
                // ClassCastException.
                MainActivity activity = (MainActivity) getActivity();
                activity.changeFragment(listFragment,MainFragment.this);
            }
        });


        return myView;
    }

    private void setTournament(){
        // A count(*) projection yields one row with one column, so moveToFirst followed by
        // getInt(0) reads the total.
        Cursor countCursor = getContext().getContentResolver()
                .query(CacheContents.Entries.CONTENT_URI, new String[]{"count(*) AS count"},
                        null, null, null);
        countCursor.moveToFirst();
        int count = countCursor.getInt(0);
        countCursor.close();

        String category = "per_near";
        // The tournament adapter gets both the list and the info text view. The bracket and
        // following adapters get null for the info view.
        HorizontalRecyclerViewAdapter itemListDataAdapter = new HorizontalRecyclerViewAdapter(getContext(), category, this, binding.myRecyclerView, binding.recyclerInfo);

        binding.myRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        binding.myRecyclerView.setAdapter(itemListDataAdapter);

        // Empty cache: the strip and the "more" button are hidden and "No Data" is shown. A fetch
        // is attempted only when saved criteria are non-empty.
        if (count == 0){
            binding.myRecyclerView.setVisibility(View.GONE);
            binding.recyclerInfo.setVisibility(View.VISIBLE);
            binding.recyclerInfo.setText("No Data");
            binding.moreTour.setVisibility(View.GONE);
            Info info = new Info(getContext());
            if(!info.getCriteria().equals("")){
                chechforDataLoading();
            }
        }
        binding.moreTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment listFragment = new BracketListViewFragment();
                String selection = "tor_msg";
                Bundle bundle = new Bundle();
                bundle.putString("match_selection",selection);
                listFragment.setArguments(bundle);
                MainActivity activity = (MainActivity) getActivity();
                activity.changeFragment(listFragment,MainFragment.this);
            }
        });
    }

    private void setForBracket(){
        String where = "fav=?";
        String[] whereArg = {"1"};
        Cursor countCursorBracket = getContext().getContentResolver()
                .query(BracketContents.Entries.CONTENT_URI, new String[]{"count(*) AS count"},
                        where, whereArg, null);
        countCursorBracket.moveToFirst();
        int countbracket = countCursorBracket.getInt(0);
        countCursorBracket.close();

        String bracket = "bracket";
        // Category "bracket" feeds the favourites list below.
        HorizontalRecyclerViewAdapter bracketAdapter = new HorizontalRecyclerViewAdapter(getContext(), bracket, this, binding.bracketRecycler, null);
        RecyclerView.LayoutManager layoutManager;
        // Tablets get a two-column grid. Phones get a vertical list here, but the following
        // section uses a horizontal list.
        if(Constants.isTablet(getContext())){
            layoutManager = new GridLayoutManager(getActivity(),2);
        }
        else {
             layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        binding.bracketRecycler.setLayoutManager(layoutManager);
        binding.bracketRecycler.setAdapter(bracketAdapter);

        // The section is hidden when no bracket row has fav=1. The adapter stays attached either
        // way.
        if (countbracket == 0){
            binding.bracketLayout.setVisibility(View.GONE);
        } else {
            binding.bracketLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setForFollowing(){
        String which = "fav=?";
        String[] where_args = {"1"};
        // This counts cache rows marked fav=1, the same table the tournament strip counts without
        // a filter.
        Cursor countFollowingCursor = getContext().getContentResolver()
                .query(CacheContents.Entries.CONTENT_URI, new String[]{"count(*) AS count"},
                        which, where_args, null);
        countFollowingCursor.moveToFirst();
        int countFollowing = countFollowingCursor.getInt(0);
        countFollowingCursor.close();
        if (countFollowing == 0){
            binding.followingLayout.setVisibility(View.GONE);
        } else {
            binding.followingLayout.setVisibility(View.VISIBLE);
        }
        String following = "foll";
        HorizontalRecyclerViewAdapter follwingAdapter = new HorizontalRecyclerViewAdapter(getContext(), following, this, binding.followingRecycle, null);
        RecyclerView.LayoutManager follManager;
        if(Constants.isTablet(getContext())){
            follManager = new GridLayoutManager(getActivity(),2);
        }
        else {
            follManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        binding.followingRecycle.setLayoutManager(follManager);
        binding.followingRecycle.setAdapter(follwingAdapter);
    }

    /**
     * With no network, the dialog's Ok button calls this method again. Each tap re-checks
     * connectivity and may open a fresh dialog until a connection is found.
     */
    public void chechforDataLoading(){
        if(Constants.isNetworkAvailable(getContext())){
            startDownloadingData();
        }
        else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setCancelable(true);
            dialog.setTitle("No Network Connection");
            dialog.setMessage("Connect to Network and try again");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    chechforDataLoading();
                }
            });

            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    public void startDownloadingData(){
        Info info = new Info(getContext());
        long lastQueryTime = info.getLastQueryTime();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long elapsedTime = currentTime-lastQueryTime;

        // The criteria and the last query value feed QueryMaker. That value is written by
        // networkResultReceiver after a successful fetch.
        String criteria = info.getCriteria();

        QueryMaker maker = new QueryMaker();
        String query = maker.getPersonalized(criteria, info.getLastQueryValue());

        Bundle args = new Bundle();
        args.putString("url", query);

        // "per_query" is the name networkResultReceiver checks before storing the result. Changing
        // one side without the other stops the strip from updating.
        args.putString("query_name", "per_query");
        args.putBoolean("net_update", true);
        // The receiver wraps a Handler on the calling thread's looper together with this fragment,
        // so results are delivered to networkResultReceiver.
        args.putParcelable("receiver", new MyReceiver(new Handler(), this));
        args.putInt("action", Constants.GET);
        NetworkCall networkCall = new NetworkCall(getContext());
        networkCall.doNetworkAction(args);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void changeFragment(Fragment fragment, Fragment currentFragment) {

    }

    @Override
    public void networkResultReceiver(int resultCode, Bundle resultData) {
        // Any loading dialog is closed first, whatever the result code, so a SUCCESS that follows
        // UPDATE_FROM_NETWORK removes the spinner.
        if(alertDialog!=null&&alertDialog.isShowing()){alertDialog.dismiss();}
        if(resultCode == Constants.SUCCESS) {
            // Results are applied only while the fragment is visible. Otherwise nothing is stored,
            // and the query time and value stay unchanged.
            if (isVisible()) {
                if (resultData.getString("query_name").equals("per_query")) {
                    // A zero return leaves the strip and saved query info untouched. A non-zero
                    // value is saved as the next query value and also stamps the query time.
                    long lastQueryTime = Constants.storeTournamentInfo(getContext(), resultData);
                    if (lastQueryTime != 0) {
                        Info info = new Info(getContext());
                        info.setLastQueryTime();
                        info.setLastQueryValue(lastQueryTime);
                        // This reuses the adapter attached in setTournament. mainLoad reloads it,
                        // then the list is revealed and the "No Data" text cleared.
                        HorizontalRecyclerViewAdapter adapter = (HorizontalRecyclerViewAdapter) binding.myRecyclerView.getAdapter();
                        adapter.mainLoad();
                        adapter.notifyDataSetChanged();
                        binding.myRecyclerView.setVisibility(View.VISIBLE);
                        binding.recyclerInfo.setVisibility(View.GONE);
                        binding.recyclerInfo.setText("");
                        binding.moreTour.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        else if (resultCode==Constants.UPDATE_FROM_NETWORK){
            // The network layer reports that an update is in progress: a non-cancelable loading
            // dialog with a transparent window background is shown until the next callback.
            alertDialog = new AlertDialog.Builder(getContext())
                    .setView(R.layout.round_bar)
                    .show();
            // The text view comes from the round_bar layout set on the dialog, so it exists only
            // after show() has inflated it.
            TextView textView = (TextView) alertDialog.findViewById(R.id.textView);
            textView.setText("Loading Data, Please Wait");
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.setCancelable(false);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again on back: the home is the current screen again, and its strips are rebuilt
        // from the local store.
        if (!hidden) {
            ((MainActivity) getActivity()).setCurrentFragment(this);
            setTournament();
            setForBracket();
            setForFollowing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment's context is its host activity here. The cast registers this fragment as the
        // current one on every resume, matching what onHiddenChanged does when shown.
        MainActivity activity = (MainActivity) getContext();
        activity.setCurrentFragment(MainFragment.this);
    }
}
