/*
 * Backs a single-choice list of Mastertype entries, each row showing the type name and a selected
 * or unselected radio icon. setClicked keeps the choice exclusive by clearing every entry's chosen
 * flag before marking the tapped one. It then redraws and returns that entry's id. The chosen
 * state lives in the Mastertype objects, so it survives view recycling and is read back in
 * getView.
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
import com.ixroria.client.model.Mastertype;

import java.util.ArrayList;

public class ShuaiXzadapter extends BaseAdapter {

	ArrayList<Mastertype> mlist = new ArrayList<Mastertype>();

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged or setClicked afterwards to
	 * redraw.
	 */
	public void setdata(ArrayList<Mastertype> list) {
		mlist = list;
	}
	
	public String getMastertypeId(int position){
		return mlist.get(position).getCarid();
	}

	public String setClicked(int position) {
		Log.i("shuaixuan", "点击了" + position);
		clearMark();
		mlist.get(position).setIschoose(true);
		notifyDataSetChanged();
		return getMastertypeId(position);
	}

	/**
	 * Only resets the flags; the icons change on the next redraw, such as the one setClicked
	 * triggers.
	 */
	public void clearMark() {
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setIschoose(false);
		}
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shuaixzitem, parent, false);
			Viewholder viewholder = new Viewholder();
			viewholder.typetest = (TextView) convertView.findViewById(R.id.workertype);
			viewholder.ischooseimageView = (ImageView) convertView.findViewById(R.id.chooselogo);
			convertView.setTag(viewholder);
		}
		Viewholder viewholder = (Viewholder) convertView.getTag();
		viewholder.typetest.setText(mlist.get(position).getCartype());
		if (mlist.get(position).isIschoose()) {
			viewholder.ischooseimageView.setImageResource(R.drawable.danxuan_select);
		} else {
			viewholder.ischooseimageView.setImageResource(R.drawable.danxuan_nor);
		}
		return convertView;
	}

	private class Viewholder {
		TextView typetest;
		ImageView ischooseimageView;
	}
}
