/*
 * Renders each JSON record of the reward list as one row: a date heading plus one child view for
 * every entry of its list_details array. getView inflates a new row on every call, reaches its
 * child views through a RewardListWrapper stored as the row's tag, and writes the position into
 * the selectid text.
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

public class RewardListAdapter extends ArrayAdapter {
	/**
	 * The same list object the activity appends to; the activity builds a new adapter after each
	 * change.
	 */
	ArrayList<JSONObject> updates;
	LayoutInflater inflater;
	Activity context;
	/**
	 * Scratch fields for the row currently being built; every getView call reassigns them.
	 */
	JSONObject u;
	TextView list_dates;
	TextView selectid;
	LinearLayout line_select;
	LinearLayout list_details;

	public RewardListAdapter(Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.rewardlist_row, Updates);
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

		// A new row is inflated on every call, so list_details starts empty before the loop below
		// adds entries.
		View row = inflater.inflate(R.layout.rewardlist_row, null);
		RewardListWrapper wrapper = new RewardListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);
		list_dates = wrapper.getList_dates();
		line_select = wrapper.getLineselect();
		list_details = wrapper.getList_details();
		try {
			list_dates.setText(u.getString("list_dates"));
			// list_details arrives as a JSON array in string form; each element must supply
			// daytime and title.
			JSONArray jsonArray = new JSONArray(u.getString("list_details").toString());
			for (int i = 0; i != jsonArray.length(); i++) {
				JSONObject listjson = jsonArray.getJSONObject(i);
				View viewlist = context.getLayoutInflater().inflate(R.layout.layout_list_content, null);
				TextView tv_time = (TextView) viewlist.findViewById(R.id.tv_time);
				TextView tv_title = (TextView) viewlist.findViewById(R.id.tv_title);
				tv_time.setText(listjson.getString("daytime"));
				tv_title.setText(listjson.getString("title"));
				list_details.addView(viewlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectid = wrapper.getSelectid();

		selectid.setText(Integer.toString(position));

		return (row);
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

}
