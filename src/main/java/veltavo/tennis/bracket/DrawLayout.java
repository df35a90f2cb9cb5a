package veltavo.tennis.bracket;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.os.ResultReceiver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import veltavo.tennis.DrawActivity;
import veltavo.tennis.Fragment.TableChooserDialog;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.dialog.DrawInputDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawLayout extends LinearLayout implements UpdateDraw, Communicator {
	/**
	 * Only SINGLES and DOUBLES are compared against match_type, and they alone choose a cell class
	 * in addCount and a cell height in setMatchType.
	 */
	public static int SINGLES = 1;
	public static int DOUBLES = 2;
	private OnDataChangeListener dataChangeListener;
	/**
	 * Set only by the Bundle constructor and cleared after the first onLayout, so it works as a
	 * one-shot flag; dataAdapter keeps the same adapter for all later calls.
	 */
	private DrawAdapter drawListener;
	/**
	 * Pool of registered players not yet placed in a cell: loaded from regis_data in
	 * networkResultReceiver, passed to the entry dialog, shrunk by remoeInPlayersInfo when a
	 * player is chosen and refilled by storeInPlayersInfo with a cell's previous player.
	 */
	public JSONArray playerInfo;
	public TabSelection tab;
	/**
	 * Filled by setTooglePanel from TabSelection; total_tab_counts is also the leading number of
	 * the tag removed in the column-6 Finals-tab cleanup.
	 */
	public int total_tab_counts = 0;
	private int extra_tab_players_count = 0;
	public int players_count = 0;
	public int draw_count = 0;
	/**
	 * Both maxima are computed only inside onLayout and read by onMeasure, so a measure pass
	 * reports the extents of the latest layout, and 0 before the first one.
	 */
	public int max_width = 0;
	public int max_height = 0;
	/**
	 * Cell size and gaps in pixels; child_height comes from setMatchType, and child_topSpace is
	 * the vertical gap and also part of the horizontal step into column 1.
	 */
	private int child_height = 0;
	private int child_topSpace = 0;
	private int child_width = 0;
	private int child_leftSpace = 0;
	/**
	 * Number of cells in the last column placed here, taken from TabSelection; inti halves
	 * draw_count until it equals this value, and 0 selects the two-sided layout in onLayout.
	 */
	private int final_selcetion;
	/**
	 * final_count from the bundle or the XML attributes; it is only passed to TabSelection, which
	 * derives final_selcetion from it.
	 */
	private int all_final_selcetion;
	/**
	 * Text from TabSelection that setExtraTab searches for each cell's "column_row" tag.
	 */
	private String ExtraUseFulTabs = "";
	private int match_type = SINGLES;
	/**
	 * name[column][row] holds, as a decimal string, the view id given to the child placed there in
	 * onLayout; getView parses it back, and slots never filled stay null.
	 */
	private String[][] name;
	int callCheck = 0;
	/**
	 * Set to the dialog class name that arrives with PLAYERS_INFO_CALLBACK; when it equals
	 * TableChooserDialog's name, create-mode clicks open the table chooser instead of
	 * DrawInputDialog.
	 */
	public String which = "";
	public Bundle bundle;
	/**
	 * Rebuilt on every onLayout with the tags of the last final_selcetion cells when TabSelection
	 * reports extra-tab players.
	 */
	public JSONArray which_needs_send_to_extra_tab;
	/**
	 * From the bundle's forCreate flag; in create mode a click opens the entry dialog, and
	 * non-reset score results from DialogResultReceiver are ignored.
	 */
	boolean isForCreate;
	public DrawAdapter dataAdapter;
	/**
	 * Total number of child cells over all rounds, computed in inti.
	 */
	private int cell_count;
	public boolean editmode = false;
	/**
	 * Kept from the last setData(Bundle) so that a score reset knows whether to also clear the
	 * "_6_0" entries of a first-column match.
	 */
	public boolean isExtraTab;

	/**
	 * In create mode the adapter is built from the bundle itself, with sod and final_count as
	 * extras; otherwise it is built from the "data" JSON string, whose "info" object supplies
	 * final_count and sod. The later steps must run in this order: setTooglePanel needs
	 * players_count, and inti needs final_selcetion from TabSelection and child_height from
	 * setMatchType.
	 */
	public DrawLayout(Context context, Bundle bundle, View layout,
			View round) {
		super(context);
		DrawAdapter draw_list = null;
		if (bundle != null) {
			this.bundle = bundle;
			isForCreate = bundle.getBoolean("forCreate", false);
			if (isForCreate) {
				draw_list = new DrawAdapter(bundle, context);
				match_type = bundle.getInt("sod");
				all_final_selcetion = bundle.getInt("final_count");
			} else {
				String data = bundle.getString("data");
				if (data != null) {
					draw_list = new DrawAdapter(bundle);
				}
				JSONObject obj = JsonCreator.convertJSonObject(data);
				JSONObject info1 = (JSONObject) JsonCreator.getFromJSONObj(obj,
						"info");
				all_final_selcetion = (Integer) JsonCreator.getFromJSONObj(
						info1, "final_count");
				match_type = (Integer) JsonCreator.getFromJSONObj(info1, "sod");

			}

			this.drawListener = draw_list;
			this.dataAdapter = draw_list;
		}

		child_width = dpToPx(200);
		child_topSpace = dpToPx(5);
		child_leftSpace = dpToPx(10);
		// draw_count (the cells in the first round) and players_count come from the adapter, so
		// this path requires a bundle.
		draw_count = draw_list.getDraw_count();
		players_count = draw_list.getPlayers_count();
		setMatchType(match_type);
		setTooglePanel((LinearLayout) layout, (LinearLayout) round);
		inti();
	}

	/**
	 * Inflated from XML: setAttrs reads the sizes, draw count, final count and match type. No
	 * TabSelection is created on this path, so final_selcetion stays 0 and onLayout takes its
	 * two-sided branch.
	 */
	public DrawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
		inti();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setAttrs(attrs);
		inti();
	}

	/**
	 * Writes a match entry into the cell named by its holder: holder.x is the column and holder.y
	 * the row, looked up through getView. If holder or either coordinate is missing, the exception
	 * is printed and x and y stay 0, so the cell at column 0, row 0 is written.
	 */
	public void setData(JSONObject main_object) {
		JSONObject obj = null;
		int y = 0, x = 0;
		try {
			obj = main_object.getJSONObject("holder");
			y = obj.getInt("y");
			x = obj.getInt("x");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (match_type == SINGLES) {
			PlayerView playerView = (PlayerView) getView(x, y);
			playerView.setData(main_object);
			playerView.redraw();

		} else if (match_type == DOUBLES) {
			DoublesPlayerView doublesPlayerView = (DoublesPlayerView) getView(
					x, y);
			doublesPlayerView.setData(main_object);
			doublesPlayerView.redraw();
		}

	}

	/**
	 * Uses the same lookup, and also swaps the cell's secret data: the previous secret object goes
	 * to storeInPlayersInfo before the new one is set, so a player replaced in this cell returns
	 * to playerInfo. Passing null as secret_data returns any previous player as well.
	 */
	public void setData(JSONObject main_object, JSONObject secret_data) {
		JSONObject obj = null;
		int y = 0, x = 0;
		try {
			obj = main_object.getJSONObject("holder");
			y = obj.getInt("y");
			x = obj.getInt("x");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (match_type == SINGLES) {
			PlayerView playerView = (PlayerView) getView(x, y);
			playerView.setData(main_object);
			JSONObject old_secret_data = playerView.getSecretData();
			storeInPlayersInfo(secret_data, old_secret_data);
			playerView.setSecretData(secret_data);
			playerView.redraw();

		} else if (match_type == DOUBLES) {
			DoublesPlayerView doublesPlayerView = (DoublesPlayerView) getView(
					x, y);
			doublesPlayerView.setData(main_object);
			JSONObject old_secret_data = doublesPlayerView.getSecretData();
			storeInPlayersInfo(secret_data, old_secret_data);
			doublesPlayerView.setSecretData(secret_data);
			doublesPlayerView.redraw();
		}
	}

	/**
	 * For a negative odd number num % 2 is -1, which still counts as odd here.
	 */
	private boolean isEvenNo(int num) {
		if (num % 2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates count cells of the class chosen by match_type, each themed from Info's setting, and
	 * gives each a click listener that picks between entry, edit and scoring. The layout params
	 * given here do not place the cells; onLayout does that.
	 */
	private void addCount(int count) {
		Info info = new Info(getContext());
		boolean theme = info.getTheme();
		for (int a = 0; a < count; a++) {
			View view = null;
			if (match_type == SINGLES) {
				view = new PlayerView(getContext(), theme);
				PlayerView player = (PlayerView) view;
				player.setTheme();

			} else if (match_type == DOUBLES) {
				view = new DoublesPlayerView(getContext(), theme);
				DoublesPlayerView play = (DoublesPlayerView) view;
				play.setTheme();
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context must be a DrawActivity, which supplies the fragment manager,
					// tour_id and isOrganizer.
					DrawActivity activity = (DrawActivity) getContext();
					if ((isForCreate) || (editmode)) {
						// Create mode opens an entry dialog for this cell. The dialog gets the
						// cell's data, the header list for the match type and, once loaded, the
						// pool of players not yet placed.
						if (isForCreate) {
							JSONObject obj = null;

							if (match_type == SINGLES) {
								PlayerView playerView = (PlayerView) v;
								obj = playerView.getData();
							} else if (match_type == DOUBLES) {
								DoublesPlayerView doublesPlayerView = (DoublesPlayerView) v;
								obj = doublesPlayerView.getData();
							}
							if (obj != null) {

								// The header names are read again on every click, from bundle
								// "data" → extra_headers → singles_head or doubles_head.
								JSONObject temp_obj = JsonCreator
										.convertJSonObject(bundle
												.getString("data"));
								JSONObject extra_head = (JSONObject) JsonCreator
										.getFromJSONObj(temp_obj,
												"extra_headers");
								JSONArray headers = null;
								if (match_type == Constants.SINGLES) {
									headers = (JSONArray) JsonCreator
											.getFromJSONObj(extra_head,
													"singles_head");
								} else {
									headers = (JSONArray) JsonCreator
											.getFromJSONObj(extra_head,
													"doubles_head");
								}
								FragmentManager fm = activity
										.getSupportFragmentManager();
								DrawInputDialog inputDialog = new DrawInputDialog();
								// The receiver is handed this layout as its Communicator;
								// networkResultReceiver handles TABLE_EDIT and the other result
								// codes.
								MyReceiver resultReceiver = new MyReceiver(
										new Handler(), DrawLayout.this);
								Bundle bundle2 = new Bundle();
								bundle2.putParcelable("receiver",
										resultReceiver);
								bundle2.putString("data", obj.toString());
								bundle2.putString("headers",
										headers.toString());
								bundle2.putString("tor_id",
										((DrawActivity) getContext()).tour_id);
								bundle2.putBoolean("bra_editor", true);
								bundle2.putInt("match_type", match_type);
								if (playerInfo != null) {
									bundle2.putString("regis_data",
											playerInfo.toString());
								}
								// which changes only on PLAYERS_INFO_CALLBACK; while it is empty
								// or names another class, DrawInputDialog is shown.
								if (which
										.equals(TableChooserDialog.class
												.getName())) {
									TableChooserDialog dialog = new TableChooserDialog();
									dialog.setArguments(bundle2);
									dialog.setCancelable(true);
									dialog.show(fm, "Chooser");
								} else {
									inputDialog.setArguments(bundle2);
									inputDialog.show(fm, "My Dailog");
									// The later setCancelable(false) is the one that stays in
									// effect, so the dialog cannot be dismissed by cancelling.
									inputDialog.setCancelable(true);
									inputDialog.setCancelable(false);
								}
							}
						} else {
							// Edit mode: an entry can be edited only if the second "_"-separated
							// field of its data tag is 0 and its details hold no non-empty sc
							// score array.
							JSONObject obj = null;

							if (match_type == SINGLES) {
								PlayerView playerView = (PlayerView) v;
								obj = playerView.getData();
							} else if (match_type == DOUBLES) {
								DoublesPlayerView doublesPlayerView = (DoublesPlayerView) v;
								obj = doublesPlayerView.getData();
							}
							if (obj != null) {
								String tag = (String) JsonCreator
										.getFromJSONObj(obj, "tag");
								// For a tag such as "3_0_5" the split gives "0", which passes;
								// "3_1_5" gives 1, and the click does nothing.
								int tab = Integer.parseInt(tag.split("_")[1]);
								if (tab == 0) {
									if (!obj.isNull("details")) {
										JSONObject details = (JSONObject) JsonCreator
												.getFromJSONObj(obj, "details");
										if (!details.isNull("sc")) {
											JSONArray score = (JSONArray) JsonCreator
													.getFromJSONObj(details,
															"sc");
											if (score != null && score.length() != 0) {
												Constants
														.showToast(
																getContext(),
																getContext()
																		.getString(
																				R.string.match_completed_cannot_edit_this));
												return;
											}
										}
									}
									DrawInputDialog dialog = new DrawInputDialog();
									MyReceiver resultReceiver = new MyReceiver(
											new Handler(), DrawLayout.this);
									Bundle bundle2 = new Bundle();
									bundle2.putParcelable("receiver",
											resultReceiver);
									bundle2.putString("data", obj.toString());
									bundle2.putString(
											"tor_id",
											((DrawActivity) getContext()).tour_id);
									bundle2.putBoolean("bra_editor", true);
									bundle2.putInt("match_type", match_type);
									FragmentManager fm = activity
											.getSupportFragmentManager();
									dialog.setArguments(bundle2);
									dialog.show(fm, "My Dailog");
									dialog.setCancelable(true);
									dialog.setCancelable(false);
								}
							}
						}
					} else {
						// only the organizer may enter scores
						if (((DrawActivity) getContext()).isOrganizer) {
							// The view tag is "column_row" as written in onLayout, so x is the
							// column and y the row of the clicked cell.
							String id = String.valueOf(v.getTag());
							String[] ids = id.split("_");
							int x = Integer.parseInt(ids[0]);
							int y = Integer.parseInt(ids[1]);
							JSONObject obj1 = null;
							JSONObject obj2 = null;
							// Rows 2k and 2k+1 form one match. Row 5 gives y = 6 (even), so temp =
							// 6 and y = 5, and after both drop by one the rows are 4 and 5. Row 4
							// gives y = 5 (odd) and temp = 6, so the result is again rows 4 and 5.
							y = y + 1;
							int temp = 0;
							if (isEvenNo(y)) {
								temp = y;
								y = y - 1;
							} else {
								temp = y + 1;
							}
							y = y - 1;
							temp = temp - 1;
							if (match_type == SINGLES) {
								PlayerView player1 = (PlayerView) getView(x, y);
								Object secondPlayer = getView(x, temp);
								// The partner slot has no id in name yet, so there is no match to
								// score.
								if (secondPlayer == null) {
									return;
								}
								PlayerView player2 = (PlayerView) secondPlayer;
								obj1 = player1.getData();
								obj2 = player2.getData();

							} else if (match_type == DOUBLES) {
								DoublesPlayerView player1 = (DoublesPlayerView) getView(
										x, y);
								Object secondPlayer = getView(x, temp);
								if (secondPlayer == null) {
									return;
								}
								DoublesPlayerView player2 = (DoublesPlayerView) secondPlayer;
								obj1 = player1.getData();
								obj2 = player2.getData();

							}
							// Nothing happens unless both slots already hold entry data.
							if ((obj1 != null) && (obj2 != null)) {
								String n1 = getName(obj1);
								String n2 = getName(obj2);
								// A bye on either side (names compared in lower case) settles the
								// match without a score. The other entry gets details.w = "y", or
								// obj2 when both are byes, and the pair goes to
								// dataChangeListener; with no listener set, nothing is done.
								if ((n1.equals("bye")) || (n2.equals("bye"))
										|| (n1.equals("bye"))
										&& (n2.equals("bye"))) {
									if (dataChangeListener != null) {
										Bundle bundle2 = new Bundle();
										if (n1.equals("bye")) {
											JSONObject details = (JSONObject) JsonCreator
													.getFromJSONObj(obj2,
															"details");
											JsonCreator.putJsonObject(details,
													"w", "y");
										} else {
											JSONObject details = (JSONObject) JsonCreator
													.getFromJSONObj(obj1,
															"details");
											JsonCreator.putJsonObject(details,
													"w", "y");
										}
										bundle2.putString("d1",
												obj1.toString());
										bundle2.putString("d2",
												obj2.toString());
										dataChangeListener
												.onDataChanged(bundle2);
									}
								} else {
									// Otherwise the next-round cell is found: column x + 1 and row
									// y / 2 after y is rounded down to even, so holder (0, 5)
									// leads to (1, 2). The score dialog is refused while that cell
									// already has a non-empty sc array or a walkover mark.
									JSONObject holder = (JSONObject) JsonCreator
											.getFromJSONObj(obj1, "holder");
									int temp_x = (Integer) JsonCreator
											.getFromJSONObj(holder, "x");
									int temp_y = (Integer) JsonCreator
											.getFromJSONObj(holder, "y");
									temp_x = temp_x + 1;
									if (!isEvenNo(temp_y)) {
										temp_y = temp_y - 1;
									}
									temp_y = temp_y / 2;
									if (match_type == SINGLES) {
										PlayerView player1 = (PlayerView) getView(
												temp_x, temp_y);
										if (player1 == null) {
											return;
										}
										JSONObject data = player1.getData();
										if (data != null) {
											JSONObject details = (JSONObject) JsonCreator
													.getFromJSONObj(data,
															"details");
											JSONArray scores = (JSONArray) JsonCreator
													.getFromJSONObj(details,
															"sc");
											// Once the next-round match has scores or a walkover
											// mark, this match can no longer be rescored.
											if (scores != null) {
												if (scores.length() != 0) {
													Constants
															.showToast(
																	getContext(),
																	getContext()
																			.getString(
																					R.string.cannot_edit_this));
													return;
												}
											}
											// For singles, walk blocks scoring only when it is a
											// non-empty string.
											if (!details.isNull("walk")) {
												boolean walk = !((String) JsonCreator
														.getFromJSONObj(
																details,
																"walk")).isEmpty();
												if (walk) {
													Constants
															.showToast(
																	getContext(),
																	getContext()
																			.getString(
																					R.string.cannot_edit_this));
													return;

												}
											}
										}
									} else {
										DoublesPlayerView player1 = (DoublesPlayerView) getView(
												temp_x, temp_y);
										if (player1 == null) {
											return;
										}
										JSONObject data = player1.getData();
										if (data != null) {
											JSONObject details = (JSONObject) JsonCreator
													.getFromJSONObj(data,
															"details");
											JSONArray scores = (JSONArray) JsonCreator
													.getFromJSONObj(details,
															"sc");
											if (scores != null) {
												if (scores.length() != 0) {
													Constants
															.showToast(
																	getContext(),
																	getContext()
																			.getString(
																					R.string.cannot_edit_this));
													return;
												}
											}

											// For doubles, any non-null walk value blocks scoring.
											if (!details.isNull("walk")) {
												Constants
														.showToast(
																getContext(),
																getContext()
																		.getString(
																				R.string.cannot_edit_this));
												return;
											}
										}

									}

									FragmentManager fm = activity
											.getSupportFragmentManager();
									// DialogResultReceiver handles the dialog's answer and reads
									// d1 and d2 back from the result bundle.
									ScoreDialog scoreDialog = new ScoreDialog();
									DialogResultReceiver resultReceiver = new DialogResultReceiver(
											new Handler());
									Bundle bundle2 = new Bundle();
									bundle2.putParcelable("receiver",
											resultReceiver);
									bundle2.putString("d1", obj1.toString());
									bundle2.putString("d2", obj2.toString());
									scoreDialog.setArguments(bundle2);
									scoreDialog.show(fm, "My Dailog");
									scoreDialog.setCancelable(false);

								}
							}

						}

					}
				}
			});
			// onLayout places every child with explicit bounds, and onMeasure measures each one
			// with the fixed cell size.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			addView(view, p);
		}
	}

	/**
	 * Returns details.n in lower case, so "Bye" and "BYE" also match "bye".
	 */
	private String getName(JSONObject data) {
		JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(data,
				"details");
		String name = (String) JsonCreator.getFromJSONObj(details, "n");
		return name.toLowerCase();
	}

	/**
	 * Counts the cells of every round by halving draw_count down to final_selcetion, then adds
	 * that many children. For a draw of 32 with final_selcetion 1 this is 32 + 16 + 8 + 4 + 2 + 1
	 * = 63; with 4 it is 60; with 0 the last halving adds 0, so again 63. The loop ends only when
	 * the halving lands exactly on final_selcetion. The name grid is cell_count by cell_count, and
	 * rows reach at most draw_count - 1.
	 */
	public void inti() {
		cell_count = draw_count;
		int a = draw_count;
		while (a != final_selcetion) {
			a = (a / 2);
			cell_count = cell_count + a;
		}
		addCount(cell_count);
		name = new String[cell_count][cell_count];

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(child_width, child_height);
			}
		}
		int m_width = max_width + child_leftSpace;
		int m_height = max_height + child_topSpace * 20;
		setMeasuredDimension(m_width, m_height);

	}

	/**
	 * The first argument is the column (the first index of name) and the second is the row.
	 * Callers pass x then y from a "holder".
	 */
	public View getView(int column, int row) {
		// Returns null for a slot not yet laid out; a column or row outside the grid throws
		// ArrayIndexOutOfBoundsException.
		String data = name[column][row];
		if (data == null) {
			return null;
		} else {
			return this.findViewById(Integer.parseInt(name[column][row]));
		}

	}

	public View getView(int id) {

		return this.findViewById(id);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Places the children in index order, column by column. change_colum is the index where the
	 * next column starts, player_counts the number of cells in the current column, row_id the next
	 * row and temp the id for the next child (1, 2, …). Ids, tags and name entries are assigned
	 * again on every pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Made new on each pass so that tags collected below do not pile up.
		which_needs_send_to_extra_tab = new JSONArray();
		int change_colum = draw_count;
		int temp = 1;
		float differ = 0;
		int row_id = 0;
		boolean left_align = true;
		boolean flag = true;
		int player_counts = draw_count;
		int column = 0;
		// With final_selcetion 0 the draw is split into halves: the left half starts with
		// draw_count / 2 first-round cells, and the right half starts at index draw_count - 1 for
		// draws of 32, 64, 128 and 256.
		if (final_selcetion == 0) {
			player_counts = draw_count / 2;
			change_colum = draw_count / 2;
		}
		RectF rec = new RectF();
		rec.left = child_leftSpace;
		rec.right = rec.left + child_width;
		rec.top = child_topSpace;
		rec.bottom = child_height + child_topSpace;
		// Counts first-column cells so that an extra child_topSpace goes below every second one,
		// separating the two-cell matches.
		int beforCall_space = 1;

		for (int a = 0; a < getChildCount(); a++) {
			if (final_selcetion == 0) {
				// the second half of the draw starts on the right side
				if ((a == 31) && (draw_count == 32)) {
					// Right half of a 32 draw: max_height keeps the left half's bottom, rows
					// restart at 16, and the next column begins 16 cells later, at index 47. The x
					// position is the current right edge doubled and pushed 100 px further right,
					// and max_width becomes that right edge.
					max_height = (int) rec.bottom;
					player_counts = 16;
					row_id = player_counts;
					flag = true;
					change_colum = a + player_counts;
					left_align = false;
					column = 0;
					differ = 0;
					rec.top = child_topSpace;
					rec.bottom = child_height + child_topSpace;
					rec.right = rec.right * 2;
					rec.left = rec.right - child_width;
					rec.right = rec.right + 100;
					rec.left = rec.left + 100;
					max_width = (int) rec.right;
				}
				if ((a == 63) && (draw_count == 64)) {
					max_height = (int) rec.bottom;
					player_counts = 32;
					row_id = player_counts;
					flag = true;
					change_colum = a + player_counts;
					left_align = false;
					column = 0;
					differ = 0;
					rec.top = child_topSpace;
					rec.bottom = child_height + child_topSpace;
					rec.right = rec.right * 2;
					rec.left = rec.right - child_width;
					rec.right = rec.right + 100;
					rec.left = rec.left + 100;
					max_width = (int) rec.right;

				}
				// The same switch for 128 and 256, with the right half's rows starting at
				// draw_count / 2.
				if (((a == 127) && (draw_count == 128))
						|| ((a == 255) && (draw_count == 256))) {
					max_height = (int) rec.bottom;
					player_counts = draw_count / 2;
					row_id = player_counts;
					flag = true;
					change_colum = a + (draw_count / 2);
					left_align = false;
					column = 0;
					differ = 0;
					rec.top = child_topSpace;
					rec.bottom = child_height + child_topSpace;
					rec.right = rec.right * 2;
					rec.left = rec.right - child_width;
					rec.right = rec.right + 100;
					rec.left = rec.left + 100;
					max_width = (int) rec.right;

				}
				// No right half is started for 16, 8 or 4; only max_height is taken at index
				// draw_count - 1.
				if ((a == 15) && (draw_count == 16)) {
					max_height = (int) rec.bottom;
				}
				if ((a == 7) && (draw_count == 8)) {
					max_height = (int) rec.bottom;
				}
				if ((a == 3) && (draw_count == 4)) {
					max_height = (int) rec.bottom;
				}
			} else {
				// One-sided layout: max_height is the bottom of the slot at index draw_count - 1,
				// the last first-round cell.
				if ((a == 31) && (draw_count == 32) || (a == 63)
						&& (draw_count == 64) || (a == 15) && (draw_count == 16)
						|| (a == 127) && (draw_count == 128) || (a == 7)
						&& (draw_count == 8) || (a == 3) && (draw_count == 4)) {
					max_height = (int) rec.bottom;

				}
			}
			// Reaching change_colum starts a new column. Rows restart at 0 on the left side, each
			// case halves player_counts and moves change_colum on by the new count, and on the
			// right half rows start at player_counts so they follow the left half's rows in the
			// same column.
			if (a == change_colum) {

				column++;
				if (left_align) {
					row_id = 0;
				}
				switch (column) {
				case 1:
					flag = false;
					float one = (child_topSpace * 1) + (child_height * 2);
					one = one / 2;
					one = one - (child_height / 2);
					// The cell is centred between the two cells it follows. With child_height 70
					// and child_topSpace 10: (10 + 140) / 2 − 35 + 10 = 50, whose centre 85 lies
					// midway between the first-column cells at tops 10 and 90.
					one = one + child_topSpace;
					player_counts = player_counts / 2;
					if (!left_align) {
						// On the right half, columns move left toward the centre: column 1 shifts
						// by child_width + child_topSpace, later columns by 0.75 × child_width.
						rec.left = rec.left - (child_width + child_topSpace);
						rec.right = rec.right - (child_width + child_topSpace);
						row_id = player_counts;
					} else {
						rec.left = rec.left + child_width + child_topSpace;
						rec.right = rec.right + child_width + child_topSpace;
					}
					rec.top = one;
					rec.bottom = child_height + one;
					float one_value = (child_topSpace * 1) + (child_height * 2)
							+ one;
					// differ comes to child_height + child_topSpace, so with the two gaps added
					// after each cell the step is 2 × child_height + 3 × child_topSpace. That is
					// one first-column match plus its extra gap: 170 with the numbers above.
					differ = one_value - rec.bottom;
					change_colum = change_colum + player_counts;
					break;

				case 2:
					float two = (child_topSpace * 4) + (child_height * 4);
					two = two / 2;
					two = two - (child_height / 2);
					two = two + child_topSpace;
					player_counts = player_counts / 2;
					rec.top = two;
					rec.bottom = child_height + two;
					if (!left_align) {
						rec.left = (float) (rec.left - (child_width * 0.75));
						rec.right = (float) (rec.right - (child_width * 0.75));
						row_id = player_counts;
					} else {
						rec.left = (float) (rec.left + (child_width * 0.75));
						rec.right = (float) (rec.right + (child_width * 0.75));

					}
					float two_values = (child_height * 4)
							+ (child_topSpace * 4) + two;
					// Here differ is 3 × child_height + 4 × child_topSpace, for a step of 4 ×
					// child_height + 6 × child_topSpace (340), twice the column-1 step.
					differ = two_values - rec.bottom;
					change_colum = change_colum + player_counts;
					break;

				case 3:
					// Cases 3 to 5 follow the same pattern, doubling the step each time: 8h + 12t,
					// 16h + 24t, 32h + 48t per cell.
					float three = (child_topSpace * 10) + (child_height * 8);
					three = three / 2;
					three = three - (child_height / 2);
					three = three + child_topSpace;
					player_counts = player_counts / 2;
					rec.top = three;
					rec.bottom = child_height + three;

					if (!left_align) {
						rec.left = (float) (rec.left - (child_width * 0.75));
						rec.right = (float) (rec.right - (child_width * 0.75));
						row_id = player_counts;
					} else {
						rec.left = (float) (rec.left + (child_width * 0.75));
						rec.right = (float) (rec.right + (child_width * 0.75));
					}
					float three_values = (child_height * 8)
							+ (child_topSpace * 10) + three;
					differ = three_values - rec.bottom;
					change_colum = change_colum + player_counts;
					break;

				case 4:
					float four = (child_topSpace * 22) + (child_height * 16);
					four = four / 2;
					four = four - (child_height / 2);
					four = four + child_topSpace;
					rec.top = four;
					rec.bottom = child_height + four;
					player_counts = player_counts / 2;
					if (!left_align) {
						rec.left = (float) (rec.left - (child_width * 0.75));
						rec.right = (float) (rec.right - (child_width * 0.75));
						row_id = player_counts;
					} else {
						rec.left = (float) (rec.left + (child_width * 0.75));
						rec.right = (float) (rec.right + (child_width * 0.75));
					}
					float four_values = (child_height * 16)
							+ (child_topSpace * 22) + four;
					differ = four_values - rec.bottom;
					change_colum = change_colum + player_counts;

					break;

				case 5:
					float five = (child_topSpace * 46) + (child_height * 32);
					five = five / 2;
					five = five - (child_height / 2);
					five = five + child_topSpace;
					player_counts = player_counts / 2;
					rec.top = five;
					rec.bottom = child_height + five;
					if (!left_align) {
						rec.left = (float) (rec.left - (child_width * 0.75));
						rec.right = (float) (rec.right - (child_width * 0.75));
						row_id = player_counts;
					} else {
						rec.left = (float) (rec.left + (child_width * 0.75));
						rec.right = (float) (rec.right + (child_width * 0.75));
					}
					float five_values = (child_height * 32)
							+ (child_topSpace * 46) + five;
					differ = five_values - rec.bottom;
					change_colum = change_colum + player_counts;

					break;

				case 6:
					// Case 6 halves player_counts twice and zeroes differ; in a two-sided 64 draw
					// player_counts goes 1 → 0 → 0, so the last cell lands in row 0 of column 6.
					float six = (child_topSpace * 94) + (child_height * 64);
					six = six / 2;
					six = six - (child_height / 2);
					six = six + child_topSpace;
					player_counts = player_counts / 2;
					rec.top = six;
					rec.bottom = child_height + six;
					if (!left_align) {
						rec.left = (float) (rec.left - (child_width * 0.75));
						rec.right = (float) (rec.right - (child_width * 0.75));
					} else {
						rec.left = (float) (rec.left + (child_width * 0.75));
						rec.right = (float) (rec.right + (child_width * 0.75));
					}
					float six_values = (child_height * 64)
							+ (child_topSpace * 94) + six;
					differ = six_values - rec.bottom;
					change_colum = change_colum + player_counts;
					player_counts = player_counts / 2;
					row_id = player_counts;
					differ = differ - differ;
					break;

				case 7:
					// Column 7 adds no vertical offset: row_id takes the halved count and differ
					// is zeroed.
					player_counts = player_counts / 2;
					row_id = player_counts;
					differ = differ - differ;
					break;
				}
			}
			View view = getChildAt(a);
			if (final_selcetion == 0) {
				// On the last child, draws of 16 and 8 take max_width from its right edge; larger
				// draws centre it between the two halves.
				if (a == (getChildCount() - 1)) {
					if (draw_count == 16) {
						max_width = (int) rec.right;
					} else if (draw_count == 8) {
						max_width = (int) rec.right;
					} else {
						// the final is centered between both halves
						int center = max_width + child_leftSpace * 2;
						// With max_width 1000, child_leftSpace 20 and child_width 400: (1000 + 40)
						// / 2 − 200 = 320, so the final spans 320 to 720.
						center = center / 2;
						center = center - (child_width / 2);
						rec.left = center;
						rec.right = child_width + center;
					}
				}
			} else {
				// The last final_selcetion children form the final column, and their tags are
				// collected when TabSelection reports extra-tab players. For a 32 draw with
				// final_selcetion 4, cell_count is 60 and children 56 to 59 are collected. The tag
				// read here was set on an earlier pass; this pass sets the new one below.
				int real_extra_player_count = cell_count - final_selcetion;
				if ((real_extra_player_count <= a)
						&& (extra_tab_players_count != 0)) {
					if (match_type == SINGLES) {
						PlayerView player = (PlayerView) view;
						which_needs_send_to_extra_tab.put((String) player
								.getTag());
					} else {
						DoublesPlayerView player = (DoublesPlayerView) view;
						which_needs_send_to_extra_tab.put((String) player
								.getTag());
					}
				}
				if (a == (getChildCount() - 1)) {
					max_width = (int) rec.right;
				}
			}

			// Registers the child: its id (temp) goes into name[column][row_id], and its tag
			// becomes "column_row" for the click handler and setExtraTab. It is then laid out at
			// rec.
			String value = String.valueOf(temp);
			name[column][row_id] = value;
			String cre_id = column + "_" + row_id;
			row_id = row_id + 1;
			view.setTag(cre_id);
			view.setId(temp);
			view.layout((int) rec.left, (int) rec.top, (int) rec.right,
					(int) rec.bottom);
			temp++;
			// Moves down one cell. In the first column an extra gap follows each pair; in later
			// columns one more gap plus differ is added.
			rec.top = rec.top + child_height + child_topSpace;
			rec.bottom = rec.bottom + child_height + child_topSpace;
			if (flag) {
				if (beforCall_space == 2) {
					rec.top = rec.top + child_topSpace;
					rec.bottom = rec.bottom + child_topSpace;
					beforCall_space = 0;
				}
				beforCall_space = beforCall_space + 1;
			} else {
				rec.top = rec.top + child_topSpace;
				rec.bottom = rec.bottom + child_topSpace;
				rec.top = rec.top + differ;
				rec.bottom = rec.bottom + differ;
			}

		}

		// Runs once: the first layout after the Bundle constructor asks the adapter for tab "1",
		// with every child already holding its id and tag. Clearing drawListener keeps later
		// passes from repeating it.
		if (drawListener != null) {
			String prev_selected_tab = "1";
			dataAdapter.setTabData(prev_selected_tab, DrawLayout.this);
			drawListener = null;
		}
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		// Scales by the screen's horizontal xdpi over DENSITY_DEFAULT (160), not by the density
		// bucket: at xdpi 320, 200 dp becomes 400 px, rounded to the nearest pixel.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * In edit mode a click takes the edit path instead of scoring, and typed entries are also sent
	 * to DrawActivity.updateData.
	 */
	public void setEditMode(boolean bool) {
		editmode = bool;
	}

	/**
	 * Reads cell sizes, draw count, final count and match type from the DrawLayout styleable. The
	 * defaults are 200, 5 and 10 dp, 32, 1 and SINGLES. The TypedArray is recycled in finally even
	 * when a read throws.
	 */
	private void setAttrs(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.DrawLayout, 0, 0);
		try {
			child_width = a.getDimensionPixelSize(R.styleable.DrawLayout_childWidth, dpToPx(200));
			child_topSpace = a.getDimensionPixelSize(R.styleable.DrawLayout_topSpace, dpToPx(5));
			child_leftSpace = a.getDimensionPixelSize(R.styleable.DrawLayout_leftSpace, dpToPx(10));
			draw_count = a.getInteger(R.styleable.DrawLayout_drawCount, 32);
			all_final_selcetion = a.getInteger(R.styleable.DrawLayout_finalCount, 1);
			match_type = a.getInteger(R.styleable.DrawLayout_matchType, SINGLES);
			setMatchType(match_type);
		} finally {
			a.recycle();
		}

	}

	public void setOnDataChangedListener(OnDataChangeListener Listener) {
		this.dataChangeListener = Listener;
	}

	/**
	 * Sets the cell height for the type: 35 dp for singles, 50 dp for doubles. Any other value
	 * keeps the previous height.
	 */
	public void setMatchType(int matchType) {
		this.match_type = matchType;
		if (match_type == SINGLES) {
			child_height = dpToPx(35);
		} else if (match_type == DOUBLES) {
			child_height = dpToPx(50);
		}
	}

	/**
	 * Builds a TabSelection over this layout and the two panels from players_count and
	 * all_final_selcetion. It then copies back final_selcetion, the extra-tab player count, the
	 * ExtraUseFulTabs text and the tab count, which inti and onLayout depend on.
	 */
	private void setTooglePanel(LinearLayout layout, LinearLayout forRounds) {
		tab = new TabSelection(this, layout, players_count, all_final_selcetion,
				forRounds);
		final_selcetion = tab.getSection_final_selection();
		extra_tab_players_count = tab.getExtra_tab_players_count();
		ExtraUseFulTabs = tab.getExtraUseFulTabs();
		total_tab_counts = tab.getTabCount();
	}

	public int getExtra_tab_players_count() {
		return extra_tab_players_count;
	}

	@Override
	public void setData(Bundle bundle) {
		DrawActivity ac = (DrawActivity) getContext();
		String value = bundle.getString("player_update");
		isExtraTab = bundle.getBoolean("extra_tab");
		if (value != null) {
			ac = (DrawActivity) getContext();
			String prev_selected_tab = bundle.getString("player_update");
			ac.setCurrent_selectedTab(Integer.parseInt(prev_selected_tab));
			dataAdapter.setTabData(prev_selected_tab, DrawLayout.this);
			if (isExtraTab) {
				setExtraTab(prev_selected_tab);
			} else {
				callforChildRedraw(prev_selected_tab);
			}
		}
		ac.setScrollToTop();
	}

	/**
	 * Only cells whose tag occurs in ExtraUseFulTabs get the tab's data and the extra-tab flag;
	 * the others are flagged off and keep their current data. The match is a plain substring
	 * search on that text.
	 */
	private void setExtraTab(String value) {
		int tab = Integer.parseInt(value);
		for (int a = 0; a < getChildCount(); a++) {
			View view = getChildAt(a);
			if (match_type == SINGLES) {
				String tagName = (String) view.getTag();
				if (ExtraUseFulTabs.contains(tagName)) {
					PlayerView player = (PlayerView) view;
					player.setDummyData(tab);
					player.setForExtraTab(true);
				} else {
					PlayerView player = (PlayerView) view;
					player.setForExtraTab(false);
				}
			} else if (match_type == DOUBLES) {
				String tagName = (String) view.getTag();
				if (ExtraUseFulTabs.contains(tagName)) {
					DoublesPlayerView player = (DoublesPlayerView) view;
					player.setDummyData(tab);
					player.setForExtraTab(true);
				} else {
					DoublesPlayerView player = (DoublesPlayerView) view;
					player.setForExtraTab(false);
				}
			}
		}
	}

	/**
	 * Asks every cell, in child order, to load its data for the given tab.
	 */
	private void callforChildRedraw(String prev_selected_tab) {
		int tab = Integer.parseInt(prev_selected_tab);
		for (int a = 0; a < getChildCount(); a++) {
			View view = getChildAt(a);
			if (match_type == SINGLES) {
				PlayerView player = (PlayerView) view;
				player.setDummyData(tab);
			} else if (match_type == DOUBLES) {
				DoublesPlayerView player = (DoublesPlayerView) view;
				player.setDummyData(tab);
			}
		}
	}

	/**
	 * Does nothing for this layout.
	 */
	@Override
	public void changeFragment(Fragment fragment, Fragment currentFragment) {
	}

	/**
	 * Rebuilds playerInfo without every entry whose JSON text equals object's, so duplicates go
	 * too. Matching is on toString, so the same fields in another key order would not match.
	 * playerInfo must already be set.
	 */
	private void remoeInPlayersInfo(JSONObject object) {
		JSONArray temp = new JSONArray();
		for (int a = 0; a < playerInfo.length(); a++) {
			JSONObject player = (JSONObject) JsonCreator.getFromArray(playerInfo, a);
			if (!player.toString().equals(object.toString())) {
				temp.put(player);
			}
		}
		this.playerInfo = temp;
	}

	/**
	 * Puts a cell's previous player (object) back into playerInfo unless it matches the new one by
	 * JSON text. Nothing is added when the cell had no player; a null new player always returns
	 * the old one.
	 */
	private void storeInPlayersInfo(JSONObject secret_data,
			JSONObject object) {
		if (object != null) {
			if (secret_data == null) {
				playerInfo.put(object);
			} else {
				if (!secret_data.toString().equals(object.toString())) {
					playerInfo.put(object);
				}
			}
		}
	}

	@Override
	public void networkResultReceiver(int resultCode, Bundle resultData) {
		// This code only chooses which dialog create-mode clicks open, loading the player pool on
		// first use.
		if (resultCode == Constants.PLAYERS_INFO_CALLBACK) {
			String temp_which = resultData.getString("which");
			if (temp_which.equals(TableChooserDialog.class.getName())) {
				// The table chooser is chosen only if a non-empty pool exists afterwards; a
				// missing or empty regis_data leaves which unchanged, so DrawInputDialog stays in
				// use.
				if ((playerInfo == null) || (playerInfo.length() == 0)) {
					String temp = resultData.getString("regis_data");
					playerInfo = JsonCreator.convertJSonArray(temp);
					if (playerInfo != null) {
						if (playerInfo.length() != 0) {
							which = temp_which;
						}
					}
				} else {
					which = temp_which;
				}
			} else {
				which = temp_which;
			}
		} else if (resultCode == Constants.TABLE_EDIT) {
			// A row picked from the table: "data" holds the chosen player row and "result" the
			// cell entry. The name fields go into details.n (and n2 for doubles), and the chosen
			// row leaves the pool. setData stores it as the cell's secret data, so a later
			// replacement puts it back.
			String data = resultData.getString("data");
			JSONObject result_obj = JsonCreator.convertJSonObject(data);
			String value = resultData.getString("result");
			JSONObject obj = JsonCreator.convertJSonObject(value);
			JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(obj,
					"details");
			if (match_type == Constants.SINGLES) {
				String name = (String) JsonCreator.getFromJSONObj(result_obj,
						"Player name");
				JsonCreator.putJsonObject(details, "n", name);
			} else {
				String first_name = (String) JsonCreator.getFromJSONObj(
						result_obj, "Player name 1");
				String second_name = (String) JsonCreator.getFromJSONObj(
						result_obj, "Player name 2");
				JsonCreator.putJsonObject(details, "n", first_name);
				JsonCreator.putJsonObject(details, "n2", second_name);
			}
			remoeInPlayersInfo(result_obj);
			dataAdapter.updateDataOnArray(obj);
			setData(obj, result_obj);
		} else {
			// Any other code is a typed entry: "result" holds the name fields and "data" the cell,
			// the reverse of TABLE_EDIT, and singles read "Player name 1". The null secret data
			// passed to setData returns the cell's previous player to the pool.
			String value = resultData.getString("result");
			JSONObject result_obj = JsonCreator.convertJSonObject(value);
			String data = resultData.getString("data");
			JSONObject obj = JsonCreator.convertJSonObject(data);
			JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(obj,
					"details");
			if (match_type == Constants.SINGLES) {
				String name = (String) JsonCreator.getFromJSONObj(result_obj,
						"Player name 1");
				JsonCreator.putJsonObject(details, "n", name);
			} else {
				String first_name = (String) JsonCreator.getFromJSONObj(
						result_obj, "Player name 1");
				String second_name = (String) JsonCreator.getFromJSONObj(
						result_obj, "Player name 2");
				JsonCreator.putJsonObject(details, "n", first_name);
				JsonCreator.putJsonObject(details, "n2", second_name);
			}
			// Only in edit mode is the change also sent to DrawActivity.updateData.
			if (editmode) {
				updateEditData(obj);
			}
			dataAdapter.updateDataOnArray(obj);
			setData(obj,null);
		}
	}

	private void updateEditData(JSONObject obj) {
		DrawActivity activity = (DrawActivity) getContext();
		activity.updateData(obj);
	}

	/**
	 * Receives ScoreDialog answers on the given Handler's thread. Code 8 resets a scored match;
	 * any other code applies a result unless the layout is in create mode.
	 */
	class DialogResultReceiver extends ResultReceiver {

		public DialogResultReceiver(Handler handle) {
			super(handle);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (resultCode == 8) {
				String data1 = resultData.getString("d1");
				String data2 = resultData.getString("d2");
				JSONObject d1 = JsonCreator.convertJSonObject(data1);
				JSONObject d2 = JsonCreator.convertJSonObject(data2);
				JSONObject details1 = (JSONObject) JsonCreator.getFromJSONObj(
						d1, "details");
				JSONObject details2 = (JSONObject) JsonCreator.getFromJSONObj(
						d2, "details");
				// The reset runs only when side 1 currently has a score. It drops sc, walk and w
				// from both sides, then saves both to the adapter, the cells and DrawActivity.
				if (!details1.isNull("sc")) {
					details1.remove("sc");
					details2.remove("sc");
					details1.remove("walk");
					details2.remove("walk");
					if (!details1.isNull("w")) {
						details1.remove("w");
					}
					if (!details2.isNull("w")) {
						details2.remove("w");
					}
					dataAdapter.updateDataOnArray(d1);
					dataAdapter.updateDataOnArray(d2);
					setData(d1);
					setData(d2);
					DrawActivity activity = (DrawActivity) getContext();
					activity.updateData(d1);
					activity.updateData(d2);
					JSONObject holder = (JSONObject) JsonCreator.getFromJSONObj(
							d1, "holder");
					int holder_x = (Integer) JsonCreator.getFromJSONObj(holder,
							"x");
					int holder_y = (Integer) JsonCreator.getFromJSONObj(holder,
							"y");

					// The next-round cell, found as in the click handler ((0, 5) → (1, 2)), is
					// emptied in DrawActivity, the adapter and the view.
					holder_x = holder_x + 1;
					if (!isEvenNo(holder_y)) {
						holder_y = holder_y - 1;
					}
					holder_y = holder_y / 2;
					View view = getView(holder_x, holder_y);
					if (view != null) {
						if (match_type == SINGLES) {
							PlayerView speario_player = (PlayerView) view;
							JSONObject speario_data = speario_player.getData();
							if (speario_data != null) {
								activity.deleteData(speario_player.getData());
								dataAdapter.removeDataOnArray(speario_player
										.getData());
								speario_player.setData(null);
							}
						} else {
							DoublesPlayerView speario_player = (DoublesPlayerView) view;
							JSONObject speario_data = speario_player.getData();
							if (speario_data != null) {
								activity.deleteData(speario_player.getData());
								dataAdapter.removeDataOnArray(speario_player
										.getData());
								speario_player.setData(null);
							}
						}
					}
					// For a column-6 match, when there is a Finals tab, the entry tagged
					// total_tab_counts + "_0_" + (tab - 1) is removed too: 4 tabs and tab 3 give "4_0_2".
					if (holder_x == 6 && extra_tab_players_count != 0) {
						int tab = (Integer) JsonCreator
								.getFromJSONObj(d1, "tab");
						String tag = total_tab_counts + "_0_" + (tab - 1);
						JSONObject oldObj = dataAdapter.findTagFromArray(tag);
						activity.deleteData(oldObj);
						dataAdapter.removeDataOnArray(oldObj);
					}
					// On an extra tab, each side of a first-column match also has an entry tagged
					// (y + 1) + "_6_0". For rows 2 and 3 these are "3_6_0" and "4_6_0"; their sc
					// and walk are removed and saved.
					if (isExtraTab) {
						JSONObject extra_d1 = (JSONObject) JsonCreator
								.getFromJSONObj(
										JsonCreator.convertJSonObject(data1),
										"holder");
						JSONObject extra_d2 = (JSONObject) JsonCreator
								.getFromJSONObj(
										JsonCreator.convertJSonObject(data2),
										"holder");
						int center_X = (Integer) JsonCreator.getFromJSONObj(
								extra_d1, "x");
						if (center_X == 0) {
							int center1_Y = (Integer) JsonCreator
									.getFromJSONObj(extra_d1, "y");
							int center2_Y = (Integer) JsonCreator
									.getFromJSONObj(extra_d2, "y");
							String final_pos1 = ((center1_Y + 1) + "_6_0");
							String final_pos2 = ((center2_Y + 1) + "_6_0");
							JSONObject center1_data = dataAdapter
									.findTagFromArray(final_pos1);
							JSONObject center2_data = dataAdapter
									.findTagFromArray(final_pos2);
							if (d1 != null) {
								JSONObject center1_details = (JSONObject) JsonCreator
										.getFromJSONObj(center1_data, "details");
								center1_details.remove("sc");
								center1_details.remove("walk");
								dataAdapter.updateDataOnArray(center1_data);
								activity.updateData(center1_data);
								JSONObject center2_details = (JSONObject) JsonCreator
										.getFromJSONObj(center2_data, "details");
								center2_details.remove("sc");
								center2_details.remove("walk");
								dataAdapter.updateDataOnArray(center2_data);
								activity.updateData(center2_data);
							}
						}
					}
				}
			} else {
				// A new result: ignored in create mode; otherwise the listener is told first, then
				// both cells and their all_data entries are replaced.
				if (!isForCreate) {
					if (dataChangeListener != null) {
						dataChangeListener.onDataChanged(resultData);
					}
					String data1 = resultData.getString("d1");
					String data2 = resultData.getString("d2");
					setData(JsonCreator.convertJSonObject(data1));
					setData(JsonCreator.convertJSonObject(data2));
					changeInArray(JsonCreator.convertJSonObject(data1));
					changeInArray(JsonCreator.convertJSonObject(data2));
					// Looks for a winner mark (details.w = "y"), checking side 1 first.
					JSONObject findObj = null;
					JSONObject obj1 = JsonCreator.convertJSonObject(data1);
					if (!obj1.isNull("details")) {
						JSONObject obj1_details = (JSONObject) JsonCreator
								.getFromJSONObj(obj1, "details");
						if (!obj1_details.isNull("w")) {
							String value = (String) JsonCreator.getFromJSONObj(
									obj1_details, "w");
							if (value.equals("y")) {
								findObj = obj1;
							}
						}
					}
					if (findObj == null) {
						JSONObject obj2 = JsonCreator.convertJSonObject(data2);
						if (!obj2.isNull("details")) {
							JSONObject obj2_details = (JSONObject) JsonCreator
									.getFromJSONObj(obj2, "details");
							if (!obj2_details.isNull("w")) {
								String value = (String) JsonCreator
										.getFromJSONObj(obj2_details, "w");
								if (value.equals("y")) {
									findObj = obj2;
								}
							}
						}
					}
					// If neither side is marked winner, the next-round cell is emptied as in a
					// reset, including the column-6 Finals-tab entry.
					if (findObj == null) {
						JSONObject holder = (JSONObject) JsonCreator
								.getFromJSONObj(
										JsonCreator.convertJSonObject(data1),
										"holder");
						int holder_x = (Integer) JsonCreator.getFromJSONObj(
								holder, "x");
						int holder_y = (Integer) JsonCreator.getFromJSONObj(
								holder, "y");

						holder_x = holder_x + 1;
						if (!isEvenNo(holder_y)) {
							holder_y = holder_y - 1;
						}
						holder_y = holder_y / 2;
						DrawActivity activity = (DrawActivity) getContext();
						View view = getView(holder_x, holder_y);
						if (view != null) {
							JSONObject speario_data = null;
							if (match_type == SINGLES) {
								PlayerView speario_player = (PlayerView) view;
								speario_data = speario_player.getData();
								if (speario_data != null) {
									activity.deleteData(JsonCreator
											.convertJSonObject(speario_player
													.getData().toString()));
									dataAdapter.removeDataOnArray(speario_player
											.getData());
									speario_player.setData(null);
								}
							} else {
								DoublesPlayerView speario_player = (DoublesPlayerView) view;
								speario_data = speario_player.getData();
								if (speario_data != null) {
									activity.deleteData(JsonCreator
											.convertJSonObject(speario_player
													.getData().toString()));
									dataAdapter.removeDataOnArray(speario_player
											.getData());
									speario_player.setData(null);
								}
							}
							// The same Finals-tab cleanup as in the reset branch, using side 1's
							// tab field.
							if (holder_x == 6 && extra_tab_players_count != 0) {
								int tab = (Integer) JsonCreator
										.getFromJSONObj(JsonCreator
												.convertJSonObject(data1), "tab");
								String tag = total_tab_counts + "_0_" + (tab - 1);
								JSONObject oldObj = dataAdapter
										.findTagFromArray(tag);
								activity.deleteData(oldObj);
								dataAdapter.removeDataOnArray(oldObj);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the first entry with the same tag in the array returned by getAll_data, and does
	 * nothing when no entry has that tag. obj must carry a tag, since tag.equals is called on it.
	 */
	public void changeInArray(JSONObject obj) {
		String tag = (String) JsonCreator.getFromJSONObj(obj, "tag");
		JSONArray temp_data = dataAdapter.getAll_data();
		for (int a = 0; a < temp_data.length(); a++) {
			JSONObject current_data = (JSONObject) JsonCreator.getFromArray(
					temp_data, a);
			String current_tag = (String) JsonCreator.getFromJSONObj(
					current_data, "tag");
			if (tag.equals(current_tag)) {
				try {
					temp_data.put(a, obj);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
