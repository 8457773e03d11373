/*
 * Lists the detail rows of one Drivemark, with row i showing content entry i and mark entry i. The
 * constructor keeps the lists returned by the Drivemark getters without copying them. getCount
 * follows the content list, so the mark list must be at least as long, or getView throws.
 */
package com.ixroria.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.model.Drivemark;

import java.util.ArrayList;

public class DrivemarksecondaryAdapter extends BaseAdapter{
	/**
	 * These empty lists exist only until the constructor replaces both references.
	 */
	private ArrayList<String> mspecifiedcontent = new ArrayList<String>();
	private ArrayList<String> mspecifiedmark = new ArrayList<String>();
	public DrivemarksecondaryAdapter(Drivemark mspecified){
		mspecifiedcontent = mspecified.getSpecifiedcontent();
		mspecifiedmark = mspecified.getSpecifiedmark();
	}
	@Override
	public int getCount() {
		return mspecifiedcontent.size();
	}

	@Override
	public Object getItem(int position) {
		return mspecifiedcontent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.drivemarksecondarylistviewitem, parent,  false);
			viewholder = new Viewholder();
			viewholder.specifiedmark = (TextView) convertView.findViewById(R.id.specifiedmark);
			viewholder.specifiedcontent = (TextView) convertView.findViewById(R.id.specifiedcontent);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// Sets both texts on every bind, since a recycled row still shows the previous item's
		// strings.
		setdata(viewholder, position);

		return convertView;
	}

	private void setdata(Viewholder viewholder, int position) {
		viewholder.specifiedcontent.setText(mspecifiedcontent.get(position));
		viewholder.specifiedmark.setText(mspecifiedmark.get(position));
	}
	class Viewholder {
		TextView specifiedcontent;
		TextView specifiedmark;
	}
}
