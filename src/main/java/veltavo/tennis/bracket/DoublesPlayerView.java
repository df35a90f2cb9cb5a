/*
 * Custom bracket cell that paints a doubles pair with their seeding, walkover marker, entry count
 * and per-set scores. setData reads a JSON object whose "details" holds short keys and stores them
 * in fields. It then picks a background through setTheme or setThemeForwinner. onDraw lays out the
 * names on the left and one score column per set on the right from those fields. The paints are
 * created in drawMethods, and onSizeChanged replaces the name paint with a centre-aligned one.
 * setDummyData and setData(null) blank the cell and force a redraw.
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
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import veltavo.tennis.R;
import veltavo.tennis.Utils.JsonCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoublesPlayerView extends View {
    /**
     * Number of score columns; after setData it always equals the length of the "sc" array, or 0.
     */
    private int score_count;
    private JSONArray score_array;
    private JSONObject my_data;
    /**
     * Raw values stored by onMeasure; onDraw uses them as the right edge and bottom of the score
     * columns.
     */
    private int max_height;
    private int max_width;
    private Paint rectPaint; // for now it is not used
    private Paint text, tie_break_text, background;
    private String playerName = "";// n
    private String playerName2 = "";// n2
    private String seeding; //s
    private String count; // c
    private String walk;
    private int currentTab = 0;
    /**
     * Opaque payload held for callers and never read by the view itself.
     */
    private JSONObject secretData;

    private boolean thisViewForExtraTab = false;
    /**
     * Starts true, so views inflated from XML begin dark unless this is changed and setTheme is
     * called.
     */
    public boolean darkTheme = true;


    public DoublesPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DoublesPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DoublesPlayerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    /**
     * Code-created views get their paints here. There is no attribute set, so the name starts as
     * the empty string.
     */
    public DoublesPlayerView(Context context, boolean darkTheme) {
        super(context);
        this.darkTheme = darkTheme;
        drawMethods();
    }

    public void setSecretData(JSONObject secretData) {
        this.secretData = secretData;
    }

    public JSONObject getSecretData() {
        return this.secretData;
    }

    /**
     * Only the null branch calls redraw; with non-null data the new fields show on the next draw
     * pass.
     */
    public void setData(JSONObject data) {

        my_data = data;

        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        if (my_data != null) {

            // All the player fields come from the nested "details" object. Only "tab" is read from
            // the outer object.
            JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(data, "details");



            // Each key is read only when present and non-null. Otherwise a blank default is used
            // so stale values from an earlier setData do not linger.
            if (!details.isNull("n")) {
                playerName = (String) JsonCreator.getFromJSONObj(details, "n");
            } else {
                playerName = null;
            }

            if (!details.isNull("n2")) {
                playerName2 = (String) JsonCreator.getFromJSONObj(details, "n2");
            } else {
                playerName2 = "";
            }

            if (!details.isNull("s")) {
                seeding = (String) JsonCreator.getFromJSONObj(details, "s");
            } else {
                seeding = null;
            }

            if (!details.isNull("c")) {
                count = (String) JsonCreator.getFromJSONObj(details, "c");
            } else {
                count = null;
            }

            if (!details.isNull("walk")) {
                walk = (String) JsonCreator.getFromJSONObj(details, "walk");
            } else {
                walk = null;
            }


            if (!details.isNull("sc")) {

                score_array = (JSONArray) JsonCreator.getFromJSONObj(details, "sc");

            } else {
                score_array = null;
            }


            // This value is overwritten below by the length of the score array, so "m" never
            // decides how many columns are drawn.
            if (!details.isNull("m")) {
                score_count = (Integer) JsonCreator.getFromJSONObj(details, "m");
            } else {
                score_count = 0;
            }

            if (!data.isNull("tab")) {
                currentTab = (Integer) JsonCreator.getFromJSONObj(data, "tab");
            } else {
                currentTab = 0;
            }


            if (score_array != null) {
                score_count = score_array.length();
            } else {
                score_count = 0;
            }

            // set theme

            if (!details.isNull("w")) {

                String status = (String) JsonCreator.getFromJSONObj(details, "w");

                if (status != null) {
                    if (status.equals("y")) {
                        setThemeForwinner();
                    } else {
                        setTheme();
                    }
                } else {
                    setTheme();
                }

            } else {
                setTheme();
            }

        } else {
            playerName = null;
            score_array = null;
            score_count = 0;
            my_data = null;
            setTheme();
            redraw();
        }

    }


    /**
     * Uses Context.getDrawable from Lollipop onward and ContextCompat before that. setBackground
     * needs Jelly Bean; older releases use setBackgroundDrawable.
     */
    private void setLightTheme() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setBackground(getContext().getDrawable(R.drawable.cell_shape));
        } else {
            Drawable mydrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(mydrawable);
            } else {
                setBackgroundDrawable(mydrawable);
            }
        }
    }

    private void setThemeForwinner() {

        int color;

        if (darkTheme) {
            color = Color.parseColor("#757575");
            setBackgroundColor(color);
        } else {
            setLightTheme();
        }
    }

    /**
     * Also recolours the tie-break paint, because drawMethods set its colour from darkTheme as it
     * was when the view was built.
     */
    public void setTheme() {
        int color;

        if (darkTheme) {
            color = Color.parseColor("#424242");
            setBackgroundColor(color);
        } else {
            setLightTheme();
        }

        if (tie_break_text != null) {
            if (darkTheme) {
                tie_break_text.setColor(Color.YELLOW);
            } else {
                tie_break_text.setColor(Color.BLACK);
            }
        }

    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void setForExtraTab(boolean value) {

        if (value) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Blanks the cell only when the requested tab differs from the stored one. The stored tab is
     * not updated here. Seeding, count and the second name stay set but are not drawn, because
     * onDraw skips names while playerName is null.
     */
    public void setDummyData(int currentTab) {

        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        if (this.currentTab != currentTab) {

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
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Stores the spec integers as given, without MeasureSpec decoding, and measures the view
        // with them.
        max_width = widthMeasureSpec;
        max_height = heightMeasureSpec;

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // do initialization
        text = new TextPaint(Paint.ANTI_ALIAS_FLAG
                | Paint.SUBPIXEL_TEXT_FLAG);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Columns are 20 dp wide plus a 12 px margin, placed from the right edge. At 40 px per
        // column with 3 scores: total is 132, start is max_width-132 and the first column ends at
        // max_width-92.
        int single_w = dpToPx(20);
        int total_single_w = score_count * single_w + 12;
        int start_point = max_width - total_single_w;
        int end_point = max_width - total_single_w + single_w;

        if (darkTheme) {
            text.setColor(Color.WHITE);
        } else {
            text.setColor(Color.BLACK);
        }

        if (playerName != null) {

            // The walkover marker is appended to both names only while playerName does not yet
            // contain it. This keeps repeated draws from appending it again.
            if (walk != null) {
                String see = ("  " + walk);
                if (!playerName.contains(see)) {
                    playerName += (" " + see);
                    playerName2 += (" " + see);
                }
            }


            setSize(text, 14);

            // The seeding prefix is added once, by the same check. A seeded pair also gets green
            // or blue text for both names.
            if (seeding != null) {
                String see = ("(" + seeding + ") ");
                if (!playerName.contains(see)) {
                    playerName = ("(" + seeding + ") " + playerName);
                }

                if (darkTheme) {
                    text.setColor(Color.GREEN);
                } else {
                    text.setColor(Color.BLUE);
                }

            }



            Rect bounds = new Rect();

            text.getTextBounds(playerName, 0, playerName.length(), bounds);

            // The first name's baseline sits at a quarter of the height plus 5 dp, and the second
            // at three quarters plus 5 dp. With a height of 100 px that gives 25 and 75, each plus
            // 5 dp.
            int height = (this.getHeight() / 2);
            height = height / 2;
            height += dpToPx(5);

            int wid;
            wid = (bounds.width() / 2);
            // With centre alignment, x of 10 dp plus half the text width puts the left edge of the
            // text at 10 dp.
            wid = dpToPx(10) + wid;

            canvas.drawText(playerName, 0, playerName.length(), wid, height, text);

            //for player 2 name
            text.getTextBounds(playerName2, 0, playerName2.length(), bounds);
            height = (this.getHeight() / 2);
            height = height + (height / 2);
            height += dpToPx(5);

            wid = (bounds.width() / 2);
            wid = dpToPx(10) + wid;

            canvas.drawText(playerName2, 0, playerName2.length(), wid, height, text);


            // The count is drawn at mid-height only when the first name is exactly empty, so it
            // fills the cell in place of names.
            if (count != null) {
                if (playerName.equals("")) {
                    height = (this.getHeight() / 2);
                    height += dpToPx(5);

                    text.getTextBounds(count, 0, count.length(), bounds);
                    wid = (bounds.width() / 2);
                    wid = dpToPx(10) + wid;

                    canvas.drawText(count, 0, count.length(), wid, height, text);
                }


            }

        }

        if (darkTheme) {
            background.setColor(Color.BLACK);
        } else {
            background.setColor(Color.WHITE);
        }


        if (score_array != null) {

            for (int i = 0; i < score_array.length(); i++) {


                // The last column stretches to max_width so the right edge is filled whatever
                // rounding the earlier columns left.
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

                canvas.drawRect(start_point, 2, end_point - 2, max_height - 2, background);

                if (data != null) {

                    String w = (String) JsonCreator.getFromJSONObj(data, "w");
                    // A set won by this pair is drawn in the accent colour; other sets use white
                    // or black to match the theme.
                    if (w.equals("y")) {
                        text.setColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        if (darkTheme) {
                            text.setColor(Color.WHITE);
                        } else {
                            text.setColor(Color.BLACK);
                        }
                    }

                    if (!data.isNull("s")) {
                        int score = (Integer) JsonCreator.getFromJSONObj(data, "s");
                        String score_txt = ("" + score);
                        Rect bounds = new Rect();
                        text.getTextBounds(score_txt, 0, score_txt.length(), bounds);
                        int height = (bounds.height());
                        // getCount gives the number of characters in the score, so drawText covers
                        // the whole string. For example 6 gives 1 and 10 gives 2.
                        canvas.drawText("" + score, 0, getCount(score), (single_w / 2)
                                + start_point, (float) ((max_height / 2 + (height / 2)) * 1.2), text);
                    }

                    if (!data.isNull("t")) {
                        String tie_break_score = (String) JsonCreator.getFromJSONObj(data, "t");
                        Rect bounds = new Rect();
                        tie_break_text.getTextBounds(tie_break_score, 0, tie_break_score.length(), bounds);
                        int width = (bounds.width());
                        canvas.drawText("" + tie_break_score, 0, tie_break_score.length(),
                                (single_w / 2) - (width / 2) + start_point, (float) (max_height / 4 * 1.2), tie_break_text);
                    }

                }

                // Each column moves 3 px more than its width, leaving a 3 px gap between score
                // boxes.
                start_point += (single_w + 3);

                end_point += (single_w + 3);
            }
        }
    }

    public int dpToPx(int dp) {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by the screen's horizontal dpi divided by 160. At an xdpi of 320, 20 dp becomes
        // 40 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

    }

    private void setSize(Paint p, int siz) {
        p.setTextSize(dpToPx(siz));
    }

    private int getCount(int value) {

        return String.valueOf(value).length();

    }


    private void drawMethods() {
        text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTypeface(Typeface.create("Arial", Typeface.BOLD_ITALIC));

        tie_break_text = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (darkTheme) {
            tie_break_text.setColor(Color.YELLOW);
        } else {
            tie_break_text.setColor(Color.BLACK);
        }

        setSize(tie_break_text, 11);


        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setStyle(Paint.Style.FILL);

    }

    /**
     * XML-inflated views take their initial first name from the pname attribute. The TypedArray is
     * recycled in finally even if reading fails.
     */
    private void init(AttributeSet attrs) {

        drawMethods();

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.PlayerView, 0, 0
        );

        try {
            playerName = a.getString(R.styleable.PlayerView_pname);
        } finally {
            a.recycle();
        }

    }

    public JSONObject getData() {
        return my_data;
    }

    /**
     * Invalidating repaints the view, and requestLayout has it measured again, which refreshes
     * max_width and max_height.
     */
    public void redraw() {
        invalidate();
        requestLayout();
    }
}
