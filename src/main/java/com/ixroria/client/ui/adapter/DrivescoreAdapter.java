/*
 * Fills a grid of eight fixed driving-event labels, each paired with the count string at the same
 * index of times. The constructor fixes the labels and starts times as eight copies of "*2".
 * getCount always returns titles.length, so any list passed to setdate needs at least eight
 * entries, or getView and getItem throw for the missing positions.
 */
package com.ixroria.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

public class DrivescoreAdapter extends BaseAdapter {
	private String[] titles;
	private ArrayList<String> times = new ArrayList<String>();
	public DrivescoreAdapter(){
		titles = new String[8];
		titles[0] = "急加速";
		titles[1] = "急减速";
		titles[2] = "急转弯";
		titles[3] = "超速";
		titles[4] = "未系安全带";
		titles[5] = "转弯不打方向灯";
		titles[6] = "停车未拉手刹";
		titles[7] = "ABS工作";
		times.add("*2");
		times.add("*2");
		times.add("*2");
		times.add("*2");
		times.add("*2");
		times.add("*2");
		times.add("*2");
		times.add("*2");
	}
	/**
	 * Replaces the list reference without copying it and without notifyDataSetChanged, so the grid
	 * changes only once the caller refreshes it.
	 */
	public void setdate(ArrayList<String> mtimes){
		times = mtimes;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	/**
	 * Returns the count string, not the label, for the position.
	 */
	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.drivescoregridviewitem, parent, false);
			viewholder = new Viewholder();
			viewholder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewholder.times = (TextView) convertView.findViewById(R.id.times);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		viewholder.content.setText(titles[position]);
		viewholder.times.setText(times.get(position));
		return convertView;
	}
	
	class Viewholder{
		TextView content;
		TextView times;
	}

}
