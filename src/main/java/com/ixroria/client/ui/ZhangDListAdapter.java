/*
 * Builds the rows of a list from a list of JSONObjects. Each row shows its "list_dates" text and
 * one inflated line for each entry of its "list_details" array, showing the time, type names and
 * amount. Views inside a row are found through a ZhangDListWrapper stored as the row's tag.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.text.Html;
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

public class ZhangDListAdapter extends ArrayAdapter {

	Activity context;
	LayoutInflater inflater;
	LinearLayout list_details;
	TextView list_dates;
	JSONObject update;
	ArrayList<JSONObject> updates;
	TextView selectid;
	LinearLayout line_select;
	public ZhangDListAdapter(Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.zhangdlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
	}
	/**
	 * Count, items and ids are read straight from the list passed in, so changes to that list show
	 * up on the next layout.
	 */
	public int getCount() {
		return updates.size();
	}

	public Object getItem(int position) {
		return updates.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used. Each call inflates a new row, so list_details starts with no
		// lines and lines from an earlier position can't carry over.
		View row = inflater.inflate(R.layout.zhangdlist_row, null);
		ZhangDListWrapper wrapper = new ZhangDListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		update = updates.get(position);
		list_dates= wrapper.getList_dates();
		line_select = wrapper.getLineselect();
		list_details = wrapper.getList_details();
		try {
			list_dates.setText(update.getString("list_dates"));
			// The details are parsed from their JSON text. On a JSONException the lines added so
			// far stay and the rest of the entries are skipped.
			JSONArray jsonArray = new JSONArray(update.getString("list_details").toString());
			for(int i =0;i!=jsonArray.length();i++){
				JSONObject listjson = jsonArray.getJSONObject(i);
				View view = context.getLayoutInflater().inflate(R.layout.layout_list_content, null);
				TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				TextView tv_money=(TextView) view.findViewById(R.id.tv_money);
				tv_time.setText(listjson.getString("daytime"));
				// Type names are set as HTML with fixed font colors. A money value of "12.5" shows
				// in blue, followed by the unit in grey.
				tv_title.setText(Html.fromHtml("<font color=#333333>"+listjson.getString("typename")+"</font>&nbsp;&nbsp;&nbsp; <font color=#777777>"+listjson.getString("ctypename")+"</font> "));
				tv_money.setText(Html.fromHtml("<font color=#0086cb>"+listjson.getString("money")+"</font>&nbsp;&nbsp;<font color=#777777>元</font>"));
				list_details.addView(view);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectid = wrapper.getSelectid();
		// The hidden selectid text holds the row's position as a string.
		selectid.setText(Integer.toString(position));
		return row;
    }
}
