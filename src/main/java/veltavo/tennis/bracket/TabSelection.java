/*
 * Builds the bracket's tab strip and the row of round headings above the draw columns, and
 * rebuilds the headings when a tab is picked. The constructor splits the player count into
 * 64-player tabs, adding a separate Finals tab when final_selcetion is below the tab count. It
 * then creates the tab views, labels every column and fills the heading row. A tab click packs the
 * 1-based tab tag and an extra-tab flag into a Bundle for the UpdateDraw listener, highlights that
 * tab and swaps the headings between the main and the extra-tab labels. The halving loops stop
 * only on an exact match, so each player count must reach 1 and final_selcetion by repeated
 * halving.
 */
package veltavo.tennis.bracket;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import veltavo.tennis.R;

public class TabSelection {
    private String TAG = toString();
    private Context context;
    private LinearLayout mainTab;
    private String[] rounds;
    /*
        Total players count in single/double draw
    */
    private int playerCount;

    /**
     * Comma-terminated list of column_index tags for the extra tab, filled by
     * generateExtraUsefultabs; stays empty when there is no extra tab.
     */
    private String extraUseFulTabs="";
    /**
     * Number of tab buttons, set by findTabCount before addTabs reads it.
     */
    private  int tabCount = 0;
    private UpdateDraw updateListener;
    /**
     * Player count at which the draw stops: each halving loop runs from the player count down to
     * this value, and 1 selects the Winner/Final style labels.
     */
    private int final_selcetion;
    /**
     * Final count for each 64-player tab: 1 when an extra tab exists, otherwise final_selcetion /
     * tabCount.
     */
    private int section_final_selection;
    /*
        Rounds are initialized for this tab also which are checked in when changing tabs.

        Only if this value is not equal to 0 then process it further
      */
    private int extra_tab_players_count=0;
    /**
     * Tab currently highlighted, so the next selection can restore its normal colour.
     */
    private View current_view;
    /**
     * Heading row that generateRounds fills and changerounds clears.
     */
    private LinearLayout forRounds;

    /**
     * Order matters: final_selcetion must be set before findTabCount, which compares against it
     * and builds the tabs; playerCount must be set before generateRounds reads it.
     */
    public TabSelection(DrawLayout updateDraw, LinearLayout tab, int player_count, int final_selection, LinearLayout forRounds){
        context = updateDraw.getContext();
        mainTab = tab;
        updateListener = updateDraw;
        final_selcetion = final_selection;
        this.forRounds = forRounds;
        findTabCount(player_count);
        playerCount = player_count;
        // columns = log2(player_count) + 1: for 8 players temp goes 8, 4, 2, 1, giving 4 columns,
        // the last one for the winner.
        int temp = player_count;
        int columns = 1;
        while(temp != 1){
            temp = temp/2;
            columns ++;
        }
        rounds = new String[columns];

        for(int i=0;i< columns;i++) {
            // col counts from the right, so col 0 is the last column. With 8 players and
            // final_selection 1 the labels are Round of 8, Semifinals, Final, Winner: the first
            // column (i == 0) gets a numeric label even where it would be a semifinal or
            // quarterfinal.
            int col = columns - 1 - i;
            if (final_selection == 1) {
                if (col == 0) {
                    // i <= 6 holds here only while there are at most seven columns (64 players);
                    // beyond that Winner and Final stay null and generateRounds skips them.
                    if (i <= 6)
                        rounds[i] = "Winner";
                } else if (col == 1) {
                    if (i <= 6)
                        rounds[i] = "Final";
                } else if (col == 2) {
                    if (i != 0)
                        rounds[i] = "Semifinals";
                    else
                        rounds[i] = "Round of " + findRound(col);
                } else if (col == 3) {
                    if (i != 0)
                        rounds[i] = "Quarterfinals";
                    else
                        rounds[i] = "Round of "+findRound(col);
                } else if (col == 4) {
                    rounds[i] = "Round of 16";
                } else {
                    rounds[i] = "Round of " + findRound(col);
                }
            } else {
                // Without a single final every label is numeric, and only the first seven columns
                // get one.
                if (i <= 6)
                    rounds[i] = "Round of " + findRound(col);
            }
        }
        generateRounds(forRounds,rounds,false);
    }

    /**
     * Scales by horizontal dpi over the 160-dpi baseline: at xdpi 320, 200 dp becomes 400 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Appends one bold heading per non-null label, but only for the columns actually drawn:
     * used_col counts halvings from the player count down to final_selcetion, so 8 players with
     * final 2 give 8, 4, 2 and three headings.
     */
    private void generateRounds(LinearLayout linearLayout, String[] rounds, boolean isExtraTab) {
        int child_width = dpToPx(200);
        int child_topSpace = dpToPx(10);

        //Width of a draw box plus its spacing
        int both = child_topSpace + child_width;

        int temp;
        int used_col=1;
        // The extra tab counts columns from its own smaller player count.
        if(isExtraTab){
            temp = extra_tab_players_count;
            while (temp != final_selcetion) {
                temp = temp / 2;
                used_col++;
            }
        } else{
            temp = playerCount;
            while (temp != final_selcetion) {
                temp = temp / 2;
                used_col++;
            }
        }

        for (int i = 0; i < used_col; i++) {
            if (rounds[i] != null) {
                TextView textView = new TextView(context);
                textView.setText(rounds[i]);
                textView.setTextSize(18);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                int width = 0;
                // The first heading spans a full box plus spacing, later ones 0.75 of it,
                // truncated to int by the compound assignment: 420 px then 315 px at xdpi 320.
                if (i == 0)
                    width += both;
                else {
                    width += both * 0.75;
                }

                LinearLayout.LayoutParams tlparams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout.addView(textView, tlparams);
            }
        }
    }

    /**
     * Returns 2 to the power count by repeated doubling: findRound(3) is 8, giving "Round of 8".
     */
    private int findRound(int count) {
        int rounds = 1;
        for (int i = 0; i < count; i++)
            rounds += rounds;
        return rounds;
    }

    public String getRounds(int pos){
        return rounds[pos];
    }

    /**
     * pos counts back from the end: 1 returns the last label; 0 or a value above the length
     * throws.
     */
    public String getRoundsforExtraTab(int pos){
        return rounds[rounds.length - pos];
    }

    public int getTabCount(){
        return tabCount;
    }

    /**
     * One tab per full 64 players, so 128 players give 2. When final_selcetion is below that (say
     * 1), a third tab is added whose draw starts with count/64 = 2 players and ends at 1.
     * Otherwise each tab stops at final_selcetion / tabCount, e.g. final 4 over 2 tabs gives 2.
     * addTabs runs last because it reads tabCount and extra_tab_players_count.
     */
    private void findTabCount(int count){

        if(count>=64) {
            tabCount = count/64;
            if(final_selcetion < tabCount){
                tabCount++;
                section_final_selection = 1;
                extra_tab_players_count = count/64;
                generateExtraUsefultabs();
            } else {
                section_final_selection = final_selcetion / tabCount;
            }
        }
        else {
            tabCount = 1;
            section_final_selection = final_selcetion/tabCount;
        }
        addTabs();
    }
    /**
     * Builds a tag for every slot of the extra tab: with 2 players and final 1 there are 2
     * columns, giving "0_0,0_1,1_0,". It appends to the field, so a second call repeats the list.
     */
    public void generateExtraUsefultabs(){
        //i is the col number
        int temp;
        int columns = 1;
        temp = extra_tab_players_count;
        while (temp != final_selcetion) {
            temp = temp / 2;
            columns++;
        }

        temp = extra_tab_players_count;

        for(int i=0;i<columns;i++){
            extraUseFulTabs += looper(temp,i);
            temp = temp/2;
        }

    }


    /**
     * Produces count tags from x_0 to x_(count-1), each followed by a comma; count 0 gives an
     * empty string.
     */
    private String looper(int count, int x){
        String concat="";
        int y=0;
        String tag;
        for(int i=0;i<count;i++){
            tag = x+"_"+y+",";
            concat += tag;
            y++;
        }
        return concat;
    }
    public String getExtraUseFulTabs(){
        return extraUseFulTabs;
    }

    public int getSection_final_selection() {
        return section_final_selection;
    }

    public int getExtra_tab_players_count() {
        return extra_tab_players_count;
    }

    /**
     * Restores the previous tab's normal colour before highlighting the new one, so at most one
     * tab is highlighted.
     */
    private void setSelectedView(View view){
        if(current_view != null){
            setColorForView(current_view,context.getResources().getColor(R.color.blue_gray_500));
        }
        setColorForView(view, context.getResources().getColor(R.color.blue_gray_100));
        current_view = view;
    }

    private void setColorForView(View view, int color){
        view.setBackgroundColor(color);
    }
    private void addTabs(){
        // A single tab needs no strip, so it is hidden.
        if(tabCount == 1) {
            mainTab.setVisibility(View.GONE);
        } else {
            mainTab.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < tabCount; i++) {
            LinearLayout button = new LinearLayout(context);
            LinearLayout.LayoutParams   layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Tabs share the width equally via weight 1, with a 5 px gap after all but the last.
            if(i != (tabCount - 1))
                layoutParams.setMargins(0,0,5,0);
            layoutParams.weight = 1;

            // The 1-based tab number kept in the tag is what the click handler reads back and
            // sends to the listener.
            button.setTag(""+(i+1));
            button.setBackgroundColor(context.getResources().getColor(R.color.blue_gray_500));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isExtraTab =false;
                    String tab = (String)v.getTag();
                    // Only the last tab is the extra one, and only when an extra tab exists.
                    if(extra_tab_players_count != 0){
                        int inttab = Integer.parseInt(tab);
                        if(tabCount == inttab){
                            isExtraTab = true;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("player_update", tab);
                    bundle.putBoolean("extra_tab", isExtraTab);
                    // The listener gets the Bundle before the tab is highlighted and the headings
                    // change.
                    updateListener.setData(bundle);
                    setSelectedView(v);
                    changerounds(isExtraTab);
                }
            });
            TextView tv = new TextView(context);
            // Labels show player ranges, 1-64, 65-128 and so on, and the last reads Finals when an
            // extra tab exists; a lone tab gets no text.
            if(tabCount > 1) {
                int count1 = i * 64 + 1;
                int count2 = (i + 1) * 64;
                tv.setText(count1 + "-" + count2);
                if(i == (tabCount-1)){
                    if(extra_tab_players_count != 0) {
                        tv.setText("Finals");
                    }
                    else{
                        tv.setText(count1 + "-" + count2);
                    }
                }
            }
            button.setGravity(Gravity.CENTER);
            button.addView(tv);
            // The first tab starts highlighted without any click being sent.
            if (i == 0){
                setSelectedView(button);
            }
            mainTab.addView(button, layoutParams);
            button.setMinimumWidth(600);
        }
    }

    /**
     * The heading row is cleared before rebuilding, since generateRounds only appends.
     */
    private void changerounds(boolean isExtraTab) {

        if(isExtraTab){
            int temp = extra_tab_players_count;
            int columns = 1;
            // Same column count as the constructor, but over the extra tab's players: 2 players
            // give 2 columns.
            while(temp != 1){
                temp = temp/2;
                columns ++;
            }
            String[] extra_rounds = new String[columns];
            for(int i=0;i< columns;i++) {
                int col = columns - 1 - i;
                // Only cols 0 to 3 get names here, so with a single final any column further left
                // stays null and is not shown.
                if (final_selcetion == 1) {
                    if (col == 0)
                        extra_rounds[i] = "Winner";
                    else if (col == 1)
                        extra_rounds[i] = "Final";
                    else if (col == 2)
                        extra_rounds[i] = "Semifinals";
                    else if (col == 3)
                        extra_rounds[i] = "Quarterfinals";
                } else {
                    extra_rounds[i] = "Round of "+findRound(col);
                }
            }
            forRounds.removeAllViews();
            generateRounds(forRounds,extra_rounds,true);
        } else {
            forRounds.removeAllViews();
            generateRounds(forRounds,rounds,false);
        }
    }
}
