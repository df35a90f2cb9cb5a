/*
 * Shows registration data as a sortable table inside a dialog, with columns and rows read from the
 * "headers" and "regis_data" JSON strings in its arguments. Each header gives a column's name and
 * type. populateData rebuilds the whole table from array_data, and tapping a header sorts
 * array_data by that column and rebuilds the table again. Tapping any cell sends that row's object
 * through the arguments' MyReceiver as TABLE_EDIT and closes the dialog. The normal-view text
 * instead switches to DrawInputDialog or TableEditorDialog, depending on the "bra_editor" flag,
 * and passes on the same arguments.
 */
package veltavo.tennis.Fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JSonComparator;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.dialog.DrawInputDialog;
import veltavo.tennis.dialog.TableEditorDialog;
import veltavo.tennis.regis.MyTableRow;
import veltavo.tennis.regis.MyTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableChooserDialog extends DialogFragment {
	private LinearLayout linear_layout;
	private JSONArray array_data;
	Bundle bundle;
	/**
	 * Chooses which dialog the normal-view link opens.
	 */
	private boolean isbracket_editor;
	private JSONArray headers;
	/**
	 * Maps a header's text to the last sort order used for it, so taps on one column alternate
	 * order independently of other columns.
	 */
	JSONObject headerSortingData = new JSONObject();
	TableLayout data_table;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout=inflater.inflate(R.layout.table_chooser_dialog, container,false);
		this.setCancelable(true);
		linear_layout=(LinearLayout)layout.findViewById(R.id.layout);
		bundle=getArguments();
		isbracket_editor=bundle.getBoolean("bra_editor");
		headers=JsonCreator.convertJSonArray(bundle.getString("headers"));
		String reg_data=bundle.getString("regis_data");
		// Without "regis_data", no table is drawn and the normal-view link gets no listener.
		if(reg_data!=null){
			array_data=JsonCreator.convertJSonArray(reg_data);
			populateData();
			TextView normarView = (TextView)layout.findViewById(R.id.normalView);
			normarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both branches open the next dialog with the same argument bundle, dismiss
					// this one, and send PLAYERS_INFO_CALLBACK with the chosen class name under
					// "which".
					if(isbracket_editor){
						DrawInputDialog draw=new DrawInputDialog();
						draw.setArguments(bundle);
						draw.show(getActivity().getSupportFragmentManager(),"Chooser");
						dismiss();
						Bundle whichBundle=new Bundle();
						whichBundle.putString("which",DrawInputDialog.class.getName());
						MyReceiver receiver=bundle.getParcelable("receiver");
						receiver.send(Constants.PLAYERS_INFO_CALLBACK,whichBundle);
					}else {
						Bundle whichBundle=new Bundle();
						whichBundle.putString("which",TableEditorDialog.class.getName());
						MyReceiver receiver=bundle.getParcelable("receiver");
						receiver.send(Constants.PLAYERS_INFO_CALLBACK,whichBundle);
						TableEditorDialog editor=new TableEditorDialog();
						editor.setArguments(bundle);
						editor.show(getActivity().getSupportFragmentManager(),"Chooser");
						dismiss();
					}
				}
			});
		}
		return layout;
	}
	private void populateData(){
		// The table is cleared and recreated on every call, so sorting only has to reorder
		// array_data and call this again.
		linear_layout.removeAllViews();
		data_table=new TableLayout(getContext());
		data_table.addView(createHeaderRow(headers));
		data_table.setStretchAllColumns(true);
		if(array_data!=null){
			JsonCreator data_extractor=new JsonCreator(array_data);
			for(int i=0;i<array_data.length();i++){
				JSONObject value = (JSONObject) data_extractor.getArrayValue(i);
				TableRow row=createRow(value);
				// The tag is the row's index as a string, such as "0" or "1", which after a sort
				// is its place in the sorted order.
				row.setTag(""+i);
				data_table.addView(row);
			}
		}
		linear_layout.addView(data_table,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	}
	private TableRow createHeaderRow(JSONArray columns){
		TableRow table_row=new TableRow(getContext());
		table_row.setBackgroundColor(Color.RED);
		for(int i=0;i<columns.length();i++){
			final JSONObject obj = (JSONObject) JsonCreator.getFromArray(columns, i);
			String column_name = (String)JsonCreator.getFromJSONObj(obj,"name");
			final MyTextView column=new MyTextView(getContext());
			column.setPadding(30,30,30,30);
			column.setText(column_name);
			column.setObject(obj);
			column.setTextSize(20);
			column.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cell_shape_header));
			column.setTextColor(Color.WHITE);
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String headerText = (String)column.getText();
					// The "Action" column is not sortable.
					if(!headerText.equals("Action")) {
						JsonCreator creator = new JsonCreator(headerSortingData);
						String title ;
						Object value = creator.getObjectValue(headerText);
						// An unsorted column starts at 0. Any stored order other than
						// ACENDING_ORDER switches to ascending, and ascending switches to
						// descending, so repeated taps alternate.
						int order =0;
						if(value!=null){
							order =(int)value;
						}
						if(order != JSonComparator.ACENDING_ORDER){
							order = JSonComparator.ACENDING_ORDER;
							title = "Ascending Order";
						}else {
							order = JSonComparator.DECENDING_ORDER;
							title ="Decending Order";
						}
						creator.putObjectValue(headerText,order);
						sortHeader(column.getObject(), order);
						Constants.showToast(getContext(),"Sorted in "+title);
					}
				}
			});
			TableRow.LayoutParams tlparams=new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
			column.setLayoutParams(tlparams);
			table_row.addView(column);
		}
		return table_row;
	}
	private void sortHeader(JSONObject headerObj,int sort_order){
		// JSONArray cannot be sorted directly, so rows are copied to a list, sorted by
		// JSonComparator on the header object and order, then copied into a new array that
		// replaces array_data.
		ArrayList array = new ArrayList();
		JsonCreator jsondata=new JsonCreator(array_data);
		for(int i=0;i<array_data.length();i++){
			JSONObject object = (JSONObject)jsondata.getArrayValue(i);
			array.add(object);
		}
		Collections.sort(array,new JSonComparator(headerObj,sort_order));
	    JSONArray temp = new JSONArray();
		for(int i=0;i<array.size();i++){
			JSONObject obj = (JSONObject)array.get(i);
			temp.put(obj);
		}
		array_data = temp;
		populateData();
	}

	@Override
	public void onResume() {
		Window window = getDialog().getWindow();
		Point size = new Point();
		Display display = window.getWindowManager().getDefaultDisplay();
		// Display.getSize exists from API 13; below that, size stays 0,0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		}
		// The dialog spans the display width and wraps its content height.
		window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		super.onResume();
	}

	private TableRow createRow(JSONObject columns){
		JsonCreator row_data = new JsonCreator(columns);
		// MyTableRow keeps the row's JSON object so cell click handlers can read it from their
		// parent.
		MyTableRow table_row=new MyTableRow(getContext());
		table_row.setBackgroundColor(Color.LTGRAY);
		table_row.setClickable(true);
		table_row.setObject(columns);
		// Cells follow header order: each header's name is the key read from the row, and its type
		// tells Constants.convertToFormat how to render the value.
		for(int i=0;i<headers.length();i++){
			JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
			String key = (String)JsonCreator.getFromJSONObj(obj,"name");
			String type = (String)JsonCreator.getFromJSONObj(obj,"type");
			Object value =row_data.getObjectValue(key);
			TextView column=new TextView(getContext());
			column.setPadding(30,30,30,30);
			String convertedText = Constants.convertToFormat(type,value);
			column.setText(convertedText);
			column.setTextSize(20);
			column.setTag(key);
			column.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cell_shape));
			column.setFocusableInTouchMode(true);
			column.setFocusable(false);
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The cell's parent is the MyTableRow built above, whose object is the tapped
					// record.
					MyTableRow myTableRow = (MyTableRow)view.getParent();
					final JSONObject obj = myTableRow.getObject();
					final MyReceiver receiver = bundle.getParcelable("receiver");
					if(receiver != null){
						// This changes the shared arguments bundle: the previous "data" moves to
						// "result" and the tapped row becomes "data" before the bundle is sent as
						// TABLE_EDIT. The dialog closes even when there is no receiver.
						bundle.putString("result",bundle.getString("data"));
						bundle.putString("data",obj.toString());
						receiver.send(Constants.TABLE_EDIT,bundle);
					}
					dismiss();
				}
			});
			TableRow.LayoutParams tlparams=new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
			column.setLayoutParams(tlparams);
			table_row.addView(column);
		}

		return table_row;
	}
}
