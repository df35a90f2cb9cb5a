/*
 * Draws one player's row of a tennis bracket: the name on the left, with an optional seeding
 * prefix and walk suffix, and a run of per-set score boxes packed against the right edge. setData
 * unpacks a JSON object whose "details" child uses short keys, stores the values in fields and
 * picks a winner or normal background. onDraw paints from those fields, using the sizes kept by
 * onMeasure. setDummyData and a null setData clear the row and call redraw. All three constructors
 * build the Paint objects through drawMethods, and darkTheme switches every colour between a dark
 * and a light palette.
 */
package veltavo.tennis.bracket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import veltavo.tennis.R;
import veltavo.tennis.Utils.JsonCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerView extends View {

    /**
     * Starts as an empty string, not null. onDraw rewrites this field in place with the seeding
     * and walk decorations.
     */
    private String playerName = "";
    private JSONObject my_data;
    /**
     * Number of score boxes, which sets how wide the right-hand block is in onDraw.
     */
    private int score_count;
    private JSONArray score_array;
    private String count;
    private String seeding;
    private String walk;
    private Paint background, text, tie_break_text;
    /**
     * Whatever onMeasure received, used by onDraw as the drawing width and height.
     */
    private int max_width, max_height;
    /**
     * Tab of the last data given to setData; setDummyData compares against it.
     */
    private int currentTab = 0;
    private JSONObject secretData;
    /**
     * Read by setTheme, setThemeForwinner, onDraw and drawMethods. A change after construction
     * reaches the tie-break paint only on the next setTheme call.
     */
    public boolean darkTheme = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Sets the theme before drawMethods so the tie-break paint gets the matching colour; no XML
     * attributes, so playerName stays "".
     */
    public PlayerView(Context context, boolean theme) {
        super(context);
        darkTheme = theme;
        drawMethods();
    }

    public void setSecretData(JSONObject secretData) {
        this.secretData = secretData;
    }

    public JSONObject getSecretData() {
        return this.secretData;
    }


    public void setData(JSONObject data) {
        my_data = data;
        // Brings back a row hidden by setForExtraTab(false).
        if (this.getVisibility() == View.GONE)
            this.setVisibility(View.VISIBLE);
        if (my_data != null) {
            // Fields change only when "details" exists; without it the old values, theme and
            // drawing are kept.
            JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(data, "details");
            if (details != null) {
                if (!details.isNull("n"))
                    playerName = (String) JsonCreator.getFromJSONObj(details, "n");
                else
                    playerName = null;
                if (!details.isNull("s"))
                    seeding = (String) JsonCreator.getFromJSONObj(details, "s");
                else
                    seeding = null;
                if (!details.isNull("c"))
                    count = (String) JsonCreator.getFromJSONObj(details, "c");
                else
                    count = null;
                if (!details.isNull("walk"))
                    walk = (String) JsonCreator.getFromJSONObj(details, "walk");
                else
                    walk = null;
                if (!details.isNull("sc"))
                    score_array = (JSONArray) JsonCreator.getFromJSONObj(details, "sc");
                else
                    score_array = null;
                if (!details.isNull("m"))
                    score_count = (Integer) JsonCreator.getFromJSONObj(details, "m");
                else
                    score_count = 0;
                // "tab" is read from the outer object, not from details; when it is absent,
                // currentTab keeps its previous value.
                if (!data.isNull("tab"))
                    currentTab = (Integer) JsonCreator.getFromJSONObj(data, "tab");
                // The box count always follows the array length and replaces the "m" value read
                // above; with no "sc" array it is 0 and no boxes are drawn.
                if (score_array != null)
                    score_count = score_array.length();
                else
                    score_count = 0;
                // Only a "w" of exactly "y" marks the winner; any other value, or none, gets the
                // normal theme. In the light theme both paths give the same cell_shape background.
                if (!details.isNull("w")) {
                    String status = (String) JsonCreator.getFromJSONObj(details, "w");
                    if (status != null) {
                        if (status.equals("y"))
                            setThemeForwinner();
                        else {
                            setTheme();
                        }
                    } else {
                        setTheme();
                    }
                } else {
                    setTheme();
                }

            }
        } else {
            // A null playerName makes onDraw skip the whole name block, so the leftover seeding,
            // count and walk values are not shown.
            playerName = null;
            score_array = null;
            score_count = 0;
            my_data = null;
            setTheme();
            redraw();
        }
    }

    /**
     * GONE also removes the row from layout; setData and setDummyData make it visible again.
     */
    public void setForExtraTab(boolean value) {
        if (value) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void setLightTheme() {
        // Three API paths load the same cell_shape drawable: Context.getDrawable from Lollipop,
        // setBackground from Jelly Bean, and setBackgroundDrawable below that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            setBackground(getContext().getDrawable(R.drawable.cell_shape));
        else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                setBackground(drawable);
            else
                setBackgroundDrawable(drawable);
        }
    }

    private void setThemeForwinner() {
        if (darkTheme) {
            // Winner rows use a lighter grey than the #424242 of normal rows.
            int color = Color.parseColor("#757575");
            setBackgroundColor(color);
        } else {
            setLightTheme();
        }
    }

    public void setTheme() {
        if (darkTheme) {
            int color = Color.parseColor("#424242");
            setBackgroundColor(color);
        } else {
            setLightTheme();
        }
        // drawMethods colours the tie-break paint only once, so it is refreshed here to follow
        // darkTheme.
        if (tie_break_text != null) {
            if (darkTheme)
                tie_break_text.setColor(Color.YELLOW);
            else
                tie_break_text.setColor(Color.BLACK);
        }
    }


    /**
     * currentTab is not updated here, so repeated calls with the same differing tab clear the row
     * each time.
     */
    public void setDummyData(int tab) {
        if (this.getVisibility() == View.GONE)
            this.setVisibility(View.VISIBLE);
        // State is cleared only when the requested tab differs from the tab of the last data.
        if (!(currentTab == tab)) {
            playerName = null;
            walk = null;
            score_array = null;
            score_count = 0;
            my_data = null;
            setTheme();
            redraw();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs go straight through as the measured size and are kept for onDraw.
        max_width = widthMeasureSpec;
        max_height = heightMeasureSpec;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example with single_w at 40px, 3 scores and max_width 600: total 132, start 468,
        // end 508. Boxes then start at 468, 511 and 554, and the last one is stretched to end at
        // 600.
        int single_w = dpToPx(20);
        int total_single_w = ((score_count * single_w) + 12);
        int start_point = (max_width) - total_single_w;
        int end_point = (max_width) - total_single_w + single_w;
        if (darkTheme)
            text.setColor(Color.WHITE);
        else
            text.setColor(Color.BLACK);
        if (playerName != null) {
            setSize(text, 14);
            if (walk != null) {
                String see = "  " + walk;
                // The contains checks stop each redraw from adding the decoration again, since it
                // is written into playerName itself.
                if (!playerName.contains(see))
                    playerName = playerName + " " + see;
            }
            if (seeding != null) {
                String see = "(" + seeding + ") ";
                if (!playerName.contains(see)) {
                    playerName = "(" + seeding + ") " + playerName;
                }
                if (darkTheme)
                    text.setColor(Color.GREEN);
                else
                    text.setColor(Color.BLUE);
            }

            Rect bounds = new Rect();
            text.getTextBounds(playerName, 0, playerName.length(), bounds);
            int height = bounds.height();
            int wid = dpToPx(10);
            // Puts the text baseline half a text-height below the centre. For max_height 100 and a
            // bounds height of 20, the baseline is at 60.
            height = (int) (max_height / 2 + (height * .5));
            canvas.drawText(playerName, 0, playerName.length(), wid, height, text);
            // The count is drawn only when the name is an empty string, such as the "" default. It
            // uses the same position as the name.
            if (count != null && (playerName.equals(""))) {
                Rect bounds1 = new Rect();
                text.getTextBounds(count, 0, count.length(), bounds1);
                height = bounds1.height();
                wid = dpToPx(10);
                height = (int) (max_height / 2 + (height * .5));
                canvas.drawText(count, 0, count.length(), wid, height, text);
            }
        }
        if (darkTheme)
            background.setColor(Color.BLACK);
        else
            background.setColor(Color.WHITE);
        if (score_array != null) {
            for (int i = 0; i < score_array.length(); i++) {
                if (i == (score_array.length() - 1)) {
                    end_point = max_width;
                }
                JSONObject data = null;
                try {
                    data = (JSONObject) score_array.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                text.setColor(getResources().getColor(R.color.colorAccent));
                // Box inset by 2px at top, bottom and right, filled with the theme's background
                // paint.
                canvas.drawRect(start_point, 2, end_point - 2, max_height - 2, background);
                if (data != null) {
                    if (((String) JsonCreator.getFromJSONObj(data, "w")).equals("y")) {
                        text.setColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        if (darkTheme)
                            text.setColor(Color.WHITE);
                        else
                            text.setColor(Color.BLACK);
                    }

                    if (!data.isNull("s")) {
                        int score = (Integer) JsonCreator.getFromJSONObj(data, "s");
                        String score_txt = score + "";
                        Rect bounds = new Rect();
                        text.getTextBounds(score_txt, 0, score_txt.length(), bounds);
                        int width = bounds.width();
                        // Centres the score in its box: with single_w 40, text width 14 and start
                        // 468, x is 481. getCount makes the whole number string get drawn. The
                        // baseline sits at three quarters of the height after integer division, so
                        // 90 gives 66.
                        canvas.drawText("" + score, 0, getCount(score), (single_w / 2) - (width / 2) + start_point, (max_height) / 4 * 3, text);
                    }

                    if (!data.isNull("t")) {
                        String tie_break_score = (String) JsonCreator.getFromJSONObj(data, "t");
                        Rect bounds = new Rect();
                        tie_break_text.getTextBounds(tie_break_score, 0,
                                tie_break_score.length(), bounds);
                        int width = bounds.width();
                        canvas.drawText("" + tie_break_score, 0,
                                tie_break_score.length(), (single_w / 2)
                                        - (width / 2) + start_point, (float)(max_height / 4 * 1.2), tie_break_text);
                    }

                }
                // Each following box moves right by its width plus a 3px gap.
                start_point += (single_w + 3);
                end_point += (single_w + 3);
            }
        }
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by the physical horizontal xdpi over 160; at xdpi 320, 20dp becomes 40px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void setSize(Paint paint, int size) {
        paint.setTextSize(dpToPx(size));
    }

    private int getCount(int value) {
        // Number of characters in the decimal form, counting a minus sign: -5 gives 2.
        return String.valueOf(value).length();
    }


    /**
     * The size of the text paint is set only in onDraw's name block, so score digits use whatever
     * size that paint last had.
     */
    private void drawMethods() {
        text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTypeface(Typeface.create("Arial", Typeface.BOLD_ITALIC));
        tie_break_text = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (darkTheme)
            tie_break_text.setColor(Color.YELLOW);
        else
            tie_break_text.setColor(Color.BLACK);

        setSize(tie_break_text, 11);
        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setStyle(Paint.Style.FILL);
    }

    private void init(AttributeSet attrs) {
        drawMethods();
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PlayerView,
                0, 0
        );
        try {
            // Reads the XML pname attribute; recycle sits in finally so the TypedArray is released
            // even if the read throws.
            playerName = a.getString(R.styleable.PlayerView_pname);
        } finally {
            a.recycle();
        }
    }

    public JSONObject getData() {
        return my_data;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    /**
     * invalidate repaints, and requestLayout asks for a new measure pass so onMeasure refreshes
     * the stored sizes.
     */
    public void redraw() {
        invalidate();
        requestLayout();
    }

}
