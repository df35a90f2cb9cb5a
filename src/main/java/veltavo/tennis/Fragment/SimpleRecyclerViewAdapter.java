/*
 * Backs a RecyclerView list of draw or message rows built from a JSON array passed in a Bundle,
 * where NativeExpressAdView items in the list are shown as ad rows. Tapping a row looks up a
 * stored bracket by its b_id through the content provider and opens DrawActivity with it. If no
 * usable stored row exists, it issues a network GET whose replies come back to
 * networkResultReceiver, because the adapter is the Communicator handed to the new MyReceiver.
 * That callback shows a loading dialog on UPDATE_FROM_NETWORK, stores the fetched bracket for
 * organizers on SUCCESS, and then opens DrawActivity with the same extras the stored path uses.
 */
package veltavo.tennis.Fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.DrawActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.ads.ForInterstitialAds;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleRecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Communicator {
	 /**
	  * Row kinds: every non-ad row uses the single kind passed in as "which", while AD_TYPE is
	  * picked per item by getItemViewType.
	  */
	 public static final int DRAW_LINE_VIEW=1,CATEGORY_LINE_VIEW=2, MESSAGE_ROW = 3;
	 public static final int AD_TYPE = 4;
	 RecyclerView recyclerView;
	public AlertDialog alertDialog;
	private Context mContext;
	private  int which_view;
	/**
	 * Items are cast to JSONObject for text rows and to NativeExpressAdView for ad rows, so the
	 * list may mix both types; it stays null when no "data" string was given.
	 */
	private  ArrayList  bracketArray;
	private String tour_id=null;
	private boolean is_organizer;
	/**
	 * Receiver supplied by the host; it is only forwarded to DrawActivity, while network fetches
	 * use a fresh MyReceiver that points back at this adapter.
	 */
	private MyReceiver receiver;
	
	public SimpleRecyclerViewAdapter(Context context,Bundle bundle,RecyclerView recyclerView){
		this.mContext=context;
		this.recyclerView=recyclerView;
		// Reads "which", "tor_id", "is_organizer" (default false), "receiver" and "data"; a
		// missing "data" leaves bracketArray null, so getItemCount returns 0.
		which_view=bundle.getInt("which");
		tour_id=bundle.getString("tor_id");
		is_organizer=bundle.getBoolean("is_organizer",false);
		receiver=bundle.getParcelable("receiver");
		String temp_array=bundle.getString("data");
		if(temp_array!=null){
			JSONArray temp=JsonCreator.convertJSonArray(temp_array);
			bracketArray=new ArrayList();
			// Elements are copied in order, so adapter position i matches index i of the JSON
			// array.
			for(int i=0;i<temp.length();i++){
				bracketArray.add(JsonCreator.getFromArray(temp,i));
			}
		}
	}
	 
	@Override
	public int getItemViewType(int position){
		// RecyclerView only asks for positions below getItemCount, so this is not reached while
		// bracketArray is null.
		Object object = bracketArray.get(position);
		if(object instanceof NativeExpressAdView){
			return AD_TYPE;
		}
		return which_view;
	}

	
	@Override
	public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder=null;
		switch(viewType){
		case DRAW_LINE_VIEW:
			// Inflated without a parent, so layout params on the XML root are not applied.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_draw_view, null);
			holder = new ItemRowHolder(v);
			break;
		case CATEGORY_LINE_VIEW:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_category_view, null);
			holder = new ItemRowHolder(v);
			break;
		case MESSAGE_ROW:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_row, null);
			holder = new ItemRowHolder(v);
			break;
		case AD_TYPE:
			View expressads = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.express_ads, null);
			holder = new NativeExpressAds(expressads);
			break;
		}
		return holder;
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int viewType=getItemViewType(position);
		switch(viewType){
			case AD_TYPE:
				NativeExpressAds nativeAd=(NativeExpressAds)holder;
				NativeExpressAdView adView = (NativeExpressAdView)bracketArray.get(position);
				ViewGroup ad_holder=(ViewGroup)nativeAd.itemView;
				ViewGroup adparent = (ViewGroup) ad_holder.findViewById(R.id.card_view);
				// A view can have only one parent, and addView throws otherwise, so the card is
				// emptied and the ad is detached from any earlier holder before it is re-added.
				adparent.removeAllViews();
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				adparent.addView(adView);
				
				break;
			default:
				// The holder keeps the bound object so its click handler reads the current row's
				// name and b_id even after recycling.
				JSONObject obj = (JSONObject)bracketArray.get(position);
				ItemRowHolder rowHolder = (ItemRowHolder) holder;
				rowHolder.object = obj;
				// Text is set only for DRAW_LINE_VIEW and MESSAGE_ROW; other kinds bind just the
				// object.
				switch (which_view) {
					case DRAW_LINE_VIEW:
						String name = (String) JsonCreator.getFromJSONObj(obj, "name");
						TextView tor_title = (TextView) rowHolder.view.findViewById(R.id.title_1);
						tor_title.setText(name);
						break;
					case MESSAGE_ROW:
						TextView value_tv = (TextView) rowHolder.view.findViewById(R.id.text_view);
						TextView title_tv = (TextView) rowHolder.view.findViewById(R.id.title);
						if (obj != null) {
							String title = (String) JsonCreator.getFromJSONObj(obj, "title");
							String value = (String) JsonCreator.getFromJSONObj(obj, "value");
							value_tv.setText(value);
							title_tv.setText(title);
						}
						break;
				}
		}
	}

	
	@Override
	public int getItemCount() {
		if(bracketArray!=null){
			return bracketArray.size();
		}
		return 0;
	}
	
	 
	@Override
	public void networkResultReceiver(int resultCode, Bundle data) {
		// Closing any open dialog first means a later SUCCESS or FAILED result removes the spinner
		// shown for UPDATE_FROM_NETWORK.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if (resultCode == Constants.UPDATE_FROM_NETWORK) {
			ForInterstitialAds.showInterstitialAds(mContext);
			// Transparent spinner dialog; cancelling it passes this class's name to
			// NetworkInstance.removeforthisClass, and the request's "snan" tag starts with that
			// same name.
			alertDialog = new AlertDialog.Builder(mContext).setView(R.layout.round_bar).show();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.setCancelable(true);
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					NetworkInstance.getInstance().removeforthisClass(SimpleRecyclerViewAdapter.class.getName());
				}
			});
		} else if (resultCode == Constants.SUCCESS) {
			String result = data.getString("result");
			JSONArray result_data = JsonCreator.convertJSonArray(result);
			// An empty result array is reported as a deleted draw; otherwise only the first
			// element is used.
			if (result_data.length() != 0) {
				JSONObject object = (JSONObject) JsonCreator.getFromArray(result_data, 0);
			
				// Only organizers keep a local copy: the whole object as result, its id, b_id,
				// info.last_day and the current time as lastStored, with tour_id as parent_id.
				// ItemRowHolder.onClick later finds this row by bracket_id.
				if (is_organizer) {
					String m_lab_id = JsonCreator.getID(object);
					String bracket_id = (String) JsonCreator.getFromJSONObj(object, "b_id");
					JSONObject info = (JSONObject) JsonCreator.getFromJSONObj(object, "info");
					long lastday = (long) JsonCreator.getFromJSONObj(info, "last_day");
					ContentValues content_values = new ContentValues();
					content_values.put("name", data.getString("name"));
					content_values.put("parent_id", tour_id);
					content_values.put("bracket_id", bracket_id);
					content_values.put("result", object.toString());
					content_values.put("m_lab_id", m_lab_id);
					content_values.put("lastStored",Calendar.getInstance().getTimeInMillis());
					content_values.put("last_day",lastday);
					content_values.put("fav",false);
					mContext.getContentResolver().insert(BracketContents.Entries.CONTENT_URI, content_values);
				}
				// These are the same extras as the stored path in onClick, so DrawActivity gets
				// identical input whether the draw came from storage or the network.
				Bundle bundle = new Bundle();
				bundle.putString("name", data.getString("name"));
				bundle.putString("data", object.toString());
				bundle.putString("tor_id", tour_id);
				bundle.putParcelable("receiver", receiver);
				Intent drawActivity = new Intent(mContext, DrawActivity.class);
				drawActivity.putExtras(bundle);
				mContext.startActivity(drawActivity);
			}else{
				Constants.showToast(mContext,"This draw has been deleted");
			}
		} else if (resultCode == Constants.FAILED) {
			String error = data.getString("result");
			// Only unknown-host and timeout failures produce a toast, matched by the exception
			// name inside the error text; other failures show nothing.
			if (error.contains("UnknownHostException")) {
				Constants.showToast(mContext, mContext.getString(R.string.UnknownHostException));
			} else if (error.contains("SocketTimeoutException")) {
				Constants.showToast(mContext, mContext.getString(R.string.SocketTimeoutException));
			}
		}
	}
	
	 
	@Override
	public void changeFragment(Fragment addfrag, Fragment removefrag) {
	
	}
	
	/**
	 * Holder for every non-ad row. The whole row is the click target, and object is reassigned on
	 * each bind.
	 */
	public class ItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public JSONObject object;
		View view;
		
		public ItemRowHolder(View itemview) {
			super(itemview);
			this.view = itemview;
			view.setOnClickListener(this);
		}
		
		 
		@Override
		public void onClick(View view) {
			String name = (String) JsonCreator.getFromJSONObj(object, "name");
			String b_id = (String) JsonCreator.getFromJSONObj(object, "b_id");
			// Rows without a name do nothing when tapped.
			if (name == null) {
				return;
			}
			String where = "bracket_id=?";
			String[] where_args = new String[]{b_id};
			ContentResolver resolver = mContext.getContentResolver();
			// The first matching row whose lastStored is not 100 and whose result is non-null
			// opens DrawActivity at once, closing the cursor before returning.
			Cursor cursor = resolver.query(BracketContents.Entries.CONTENT_URI, null, where, where_args, null);
			// Open a cached draw if one is stored locally, otherwise fetch it from the server
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String result = cursor.getString(cursor.getColumnIndex("result"));
			
					if (cursor.getLong(cursor.getColumnIndex("lastStored")) != 100) {
						if (result != null) {
							Bundle bundle = new Bundle();
							bundle.putString("name", name);
							bundle.putString("data", result);
							bundle.putString("tor_id", tour_id);
							bundle.putParcelable("receiver", receiver);
							Intent drawActivity = new Intent(mContext, DrawActivity.class);
							drawActivity.putExtras(bundle);
							mContext.startActivity(drawActivity);
							cursor.close();
							return;
						}
					}
				}
				cursor.close();
			}
			// Reached when no usable stored row was found. The quoted b_id is turned into a URL by
			// QueryMaker, and the GET reply is posted back to networkResultReceiver through a
			// Handler on the calling thread.
			QueryMaker maker = new QueryMaker();
			String query = maker.insert_new_bracket("\"" + b_id + "\"");
			MyReceiver receiver = new MyReceiver(new Handler(), SimpleRecyclerViewAdapter.this);
			Bundle bundle = new Bundle();
			bundle.putString("url", query);
			bundle.putString("name", name);
			bundle.putInt("action", Constants.GET);
			bundle.putParcelable("receiver", receiver);
			bundle.putBoolean("net_update", true);
			// Appending the current epoch milliseconds gives each request a distinct tag that
			// still begins with the class name used on cancel.
			String name1 = SimpleRecyclerViewAdapter.class.getName() + "_" + new Date().getTime();
			bundle.putString("snan", name1);
			new NetworkCall(mContext).doNetworkAction(bundle);
		}
	}
	
	/**
	 * Holder for ad rows; onBindViewHolder places the ad view inside its card_view child.
	 */
	public class NativeExpressAds extends RecyclerView.ViewHolder{
		private View itemView;
		public NativeExpressAds(View itemView) {
			super(itemView);
			this.itemView= itemView;
		}
	}

	
}
