/*
 * Binds a list of alarm JSON records to list rows, showing each record's creation time,
 * description and an on or off bell icon. The constructor keeps the caller's list object itself,
 * so addItem grows that same list, and neither one tells the list view that the data changed.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlarmInformationAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	ArrayList<JSONObject> list;
	public AlarmInformationAdapter(ArrayList<JSONObject> list,
			Activity context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	/**
	 * Appends every record from the given list after the existing ones, in their given order.
	 */
	public void addItem(ArrayList<JSONObject> list) {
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
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_alarm, null);
			vh.mTxt_date = (TextView) convertView.findViewById(R.id.txt_date);
			vh.mTxt_question = (TextView) convertView.findViewById(R.id.txt_question);
			vh.mImg_alarm = (ImageView)convertView.findViewById(R.id.img_alarm);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.mTxt_date.setText(list.get(position).optString("createtime"));
		vh.mTxt_question.setText(list.get(position).optString("alarm_desc"));
		
		// optString gives "" for a missing alert key, and Integer.valueOf then throws
		// NumberFormatException; only the value 1 shows the "on" icon, and any other number shows
		// the "off" one.
		if (Integer.valueOf(list.get(position).optString("alert")) == 1) {
			vh.mImg_alarm.setImageResource(R.drawable.icon_alarm_on);
		} else {
			vh.mImg_alarm.setImageResource(R.drawable.icon_alarm_off);
		}
		
		return convertView;
	}
	class ViewHolder {
		private TextView mTxt_date;
		private TextView mTxt_question;
		private ImageView mImg_alarm;
	}

}
