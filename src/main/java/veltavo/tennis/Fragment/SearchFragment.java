/*
 * Hosts search results by creating a SearchAdapter from its arguments, which starts fetching at
 * once. The list is laid out as two columns on tablets and as one vertical list otherwise. While
 * visible, the fragment shows the search value as the action bar title and removes menu items. On
 * stop, it restores the earlier title and calls removeforthisClass with this fragment's class
 * name. The hosting activity must be MainActivity with a support action bar.
 */
package veltavo.tennis.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.NetworkInstance;

public class SearchFragment extends Fragment {

    ProgressBar progress_bar;
    RecyclerView simple_recycler;
    Bundle bundle;
    private String oldTitle;
    private String newTitle = "";




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // getArguments must hold query_name and value. The adapter reads both, and value also
        // becomes the title.
        View layout = inflater.inflate(R.layout.common_fragment_view, null);
        setHasOptionsMenu(true);
        bundle = getArguments();
        progress_bar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        TextView errorMsg = (TextView) layout.findViewById(R.id.errormsg);
        simple_recycler = (RecyclerView) layout.findViewById(R.id.simple_recycler);
        SearchAdapter adapter   = new SearchAdapter(getContext(), progress_bar, simple_recycler, errorMsg, bundle, this);
        RecyclerView.LayoutManager layoutManager = null;
        if (Constants.isTablet(getContext())) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        simple_recycler.setLayoutManager(layoutManager);
        simple_recycler.setAdapter(adapter);

        newTitle = bundle.getString("value");



        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes any items already inflated for the activity while this
        // fragment is shown.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity)getActivity();
        // The first resume saves the current action bar title so onStop can restore it, then each
        // shows the search value as the title.
        if (oldTitle == null)
            oldTitle = String.valueOf(activity.getSupportActionBar().getTitle());
        activity.getSupportActionBar().setTitle(newTitle);
    }

    @Override
    public void onStop() {
        // Restores the title saved on the first onResume.
        super.onStop();
        MainActivity activity = (MainActivity)getActivity();
        activity.getSupportActionBar().setTitle(oldTitle);
        NetworkInstance.getInstance().removeforthisClass(this.getClass().getName());
    }
}
