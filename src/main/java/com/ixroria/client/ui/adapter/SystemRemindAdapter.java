/*
 * Binds a list of JSON message objects to list rows, one row per object, and reuses recycled rows
 * through a ViewHolder stored in each row's tag. The list is held by reference, so addItem also
 * grows the list the caller passed in.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * System messages of the steward: each row shows the item's "title", "content" and "dateline".
 */
public class SystemRemindAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<JSONObject> list;
	public SystemRemindAdapter(Activity context, ArrayList<JSONObject> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Appends a later page; the caller calls notifyDataSetChanged.
	 */
	public void addItem(ArrayList<JSONObject> list) {
		// New items go after the existing rows in their given order; an empty page adds nothing.
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only new rows are inflated and have their text views looked up; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_system_remind, null);
			vh.mTitle = (TextView) convertView.findViewById(R.id.txt_title);
			vh.mContent = (TextView) convertView.findViewById(R.id.txt_content);
			vh.mTime = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		JSONObject item = list.get(position);
		// optString returns "" for a missing key, so an item without "title" shows a blank line
		// instead of throwing.
		vh.mTitle.setText(item.optString("title"));
		vh.mContent.setText(item.optString("content"));
		vh.mTime.setText(item.optString("dateline"));
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mContent;
		private TextView mTime;
	}
}
