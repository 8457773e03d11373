/*
 * Shows a ranking list in which each row gives a user's name, location, driving score and sex
 * icon, plus a rank number taken from the row position. The public setdata swaps in a new list and
 * redraws. getView inflates rankitem once per recycled view and caches its views in a Viewholder
 * tag. The private setdata overload then fills those views for the position.
 */
package com.ixroria.client.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.model.Rank;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {
	private ArrayList<Rank> mranks = new ArrayList<Rank>();

	/**
	 * Keeps the caller's list by reference and calls notifyDataSetChanged so the list view reloads
	 * at once.
	 */
	public void setdata(ArrayList<Rank> ranks) {
		this.mranks = ranks;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mranks.size();
	}

	@Override
	public Object getItem(int position) {
		return mranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.rankitem, parent, false);
			Viewholder viewholder = new Viewholder();
			viewholder.usericon = (ImageView) convertView
					.findViewById(R.id.usericon);
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.sex = (ImageView) convertView.findViewById(R.id.sex);
			viewholder.location = (TextView) convertView
					.findViewById(R.id.location);
			viewholder.daxie = (ImageView) convertView.findViewById(R.id.daxie);
			viewholder.haowen = (ImageView) convertView
					.findViewById(R.id.haowen);
			viewholder.weiwang = (ImageView) convertView
					.findViewById(R.id.weiwang);
			viewholder.rank = (TextView) convertView.findViewById(R.id.rank);
			viewholder.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(viewholder);
		}

		Viewholder viewholder = (Viewholder) convertView.getTag();

		setdata(viewholder, position);

		return convertView;
	}

	private void setdata(Viewholder viewholder, int position) {
		viewholder.name.setText(mranks.get(position).getName());

		Log.i("rank", "rank = " + position);

		// The rank shown comes only from the position, not from the Rank object: position 0 shows
		// "1", and position 9 shows "10".
		viewholder.rank.setText(String.valueOf(position + 1));
		viewholder.location.setText(mranks.get(position).getLocation());

		viewholder.content.setText("驾驶评分" + mranks.get(position).getScroe()
				+ "分");

		// A sex value of 1 shows the female icon; every other value, including 0, shows the male
		// one.
		if (mranks.get(position).getSex() == 1) {
			viewholder.sex.setImageResource(R.drawable.femalex);
		} else {
			viewholder.sex.setImageResource(R.drawable.malex);
		}
	}

	class Viewholder {
		ImageView usericon;
		TextView name;
		ImageView sex;
		TextView location;
		ImageView daxie;
		ImageView haowen;
		ImageView weiwang;
		TextView rank;
		TextView content;
	}
}
