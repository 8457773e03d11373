/*
 * Lists trips, with each row showing begin and end time, distance, fuel and time used, with units
 * added. The public setdata appends the given trips, resetdata makes the caller's list object the
 * backing list, and clearlist empties whichever list is current, so after resetdata it also
 * empties the caller's list. getView reuses recycled rows through a holder and fills them with the
 * private setdata overload.
 */
package com.ixroria.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.model.Tripcarstatus;

import java.util.ArrayList;

public class Checktripadapter extends BaseAdapter {
	private ArrayList<Tripcarstatus> mTrip = new ArrayList<Tripcarstatus>();

	public void setdata(ArrayList<Tripcarstatus> mTrip) {
		this.mTrip.addAll(mTrip);

	}

	public void resetdata(ArrayList<Tripcarstatus> mTrip) {
		this.mTrip = mTrip;
	}

	public void clearlist() {
		mTrip.clear();
	}

	/**
	 * Returns the trip at a position; a position out of range makes the list throw
	 * IndexOutOfBoundsException.
	 */
	public Tripcarstatus getdata(int position) {
		return mTrip.get(position);
	}

	@Override
	public int getCount() {
		return mTrip.size();
	}

	@Override
	public Object getItem(int position) {
		return mTrip.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.checktripitem, parent, false);
			Viewholder viewholder = new Viewholder();
			viewholder.begintime = (TextView) convertView
					.findViewById(R.id.begintime);
			viewholder.endtime = (TextView) convertView
					.findViewById(R.id.endtiime);
			viewholder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewholder.oilcoumpstion = (TextView) convertView
					.findViewById(R.id.oilcoumpstion);
			viewholder.timecoumpstion = (TextView) convertView
					.findViewById(R.id.timecoumpstion);
			convertView.setTag(viewholder);
		}
		Viewholder viewholder = (Viewholder) convertView.getTag();
		setdata(viewholder, position);
		return convertView;
	}

	/**
	 * Adds units to the raw values: a distance of 12 shows as "12km", fuel of 3.5 as "3.5L" and a
	 * time of 40 as "40min". Begin and end times are shown exactly as returned.
	 */
	private void setdata(Viewholder viewholder, int position) {
		viewholder.distance.setText(mTrip.get(position).getDistance() + "km");
		viewholder.begintime.setText(mTrip.get(position).getBegintime());

		viewholder.endtime.setText(mTrip.get(position).getEndtime());

		viewholder.oilcoumpstion
				.setText(mTrip.get(position).getOilcoumpstion() + "L");

		viewholder.timecoumpstion.setText(mTrip.get(position)
				.getTimecoumpstion() + "min");

	}

	private class Viewholder {
		TextView begintime;
		TextView endtime;
		TextView distance;
		TextView oilcoumpstion;
		TextView timecoumpstion;
	}
}
