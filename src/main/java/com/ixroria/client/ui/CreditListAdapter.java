/*
 * Binds each credit record to a row showing its date and a nested list of entries. The record's
 * "list_details" value is parsed as a JSON array. Each element adds a sub-view with its "daytime"
 * and "title" values, and a CreditListWrapper finds the row's child views.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditListAdapter extends ArrayAdapter{
	Activity context;
	LayoutInflater inflater;
	/**
	 * The same list handed to the superclass; getCount and getItem read from it.
	 */
	ArrayList<JSONObject> updates;
	TextView list_dates;
	LinearLayout list_details;
	TextView selectid;
	LinearLayout line_select;
	/**
	 * Record of the latest getView call; like the view fields above, it is shared by all calls.
	 */
	JSONObject item;
	
	public CreditListAdapter(Activity context,
			ArrayList<JSONObject>  Updates){
		  super(context, R.layout.creditlist_row, Updates);
		    inflater = LayoutInflater.from(context);
		    this.context = context;
		    updates = Updates;
	}
	
	public int getCount() {
		return updates.size();
	}

	public Object getItem(int position) {
		return updates.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	 public View getView(int position, View convertView, ViewGroup parent) {
		    // A new row is inflated on every call and convertView is not reused, so the nested
		    // entry list always starts empty.
		    View row = inflater.inflate(R.layout.creditlist_row, null);
				CreditListWrapper wrapper = new CreditListWrapper(row);
				row.setTag(wrapper);
				row.setClickable(true);
				item=updates.get(position);
		    	list_dates = wrapper.getList_dates();
		    	line_select = wrapper.getLineselect();
		    	list_details = wrapper.getList_details();
		    	try {
					list_dates.setText(item.getString("list_dates"));
					JSONArray jsonArray = new JSONArray(item.getString("list_details").toString());
					for(int i=0;i!=jsonArray.length();i++){
						JSONObject listjson = jsonArray.getJSONObject(i);
						View viewlist = context.getLayoutInflater().inflate(R.layout.layout_list_content, null);
						TextView tv_time=(TextView)viewlist.findViewById(R.id.tv_time);
						TextView tv_title=(TextView)viewlist.findViewById(R.id.tv_title);
						tv_time.setText(listjson.getString("daytime"));
						tv_title.setText(listjson.getString("title"));
						list_details.addView(viewlist);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			   selectid = wrapper.getSelectid();
			   // Shows the item's position, e.g. 0 for the first record.
			   selectid.setText(Integer.toString(position));
		return row;
	 }
	 
	 public boolean areAllItemsEnabled() { return true; }
	 public boolean isEnabled(int position) {return true;}	 
}
