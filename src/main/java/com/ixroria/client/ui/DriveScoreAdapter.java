/*
 * Fills a grid with eight fixed category labels, each paired by position with a count string
 * supplied through setlist. getCount follows the label array, so getView reads times at positions
 * 0 to 7, and the list given to setlist must hold at least eight entries or times.get throws. Rows
 * are recycled through a Viewholder kept in each view's tag.
 */
package com.ixroria.client.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

public class DriveScoreAdapter extends BaseAdapter{
	private String[] titles = new String []{"急加速","急减速","急转弯","急变道","超速","疲劳驾驶","碰撞","停车未熄火"};
	private ArrayList<String> times = new ArrayList<String>();

	
	public String gettitles(int position){
		return titles[position];
	}
	/**
	 * Stores the caller's list reference rather than a copy, so later edits to that list appear on
	 * the next redraw; notifyDataSetChanged is not called here.
	 */
	public void setlist(ArrayList<String> list){
		this.times = list;
	}
	@Override
	public int getCount() {
		return titles.length;
	}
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
		// A null convertView means a new row: inflate it and cache both TextViews in the tag, so
		// recycled rows skip findViewById.
		if(convertView == null){
			viewholder = new Viewholder();
			convertView  =	LayoutInflater.from(parent.getContext()).inflate(R.layout.drivinggridviewitem, parent, false);
			viewholder.title  = (TextView)convertView.findViewById(R.id.title);
			viewholder.times  = (TextView) convertView.findViewById(R.id.times);
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}
		viewholder.title.setText(titles[position]);
		viewholder.times.setText(times.get(position));
		return convertView;
	}
	class Viewholder {
		TextView title;
		TextView times;
	}
}
