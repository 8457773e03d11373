/*
 * Shows one text row per Checkproblems item, using its type description. The list starts empty, so
 * getCount is 0 until setlist supplies data. setlist keeps the caller's list object instead of
 * copying it, and nothing here makes the list view redraw.
 */
package com.ixroria.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.model.Checkproblems;

import java.util.ArrayList;

public class Cartripreportadapter extends BaseAdapter {
	ArrayList<Checkproblems> checkproblemslist = new ArrayList<Checkproblems>();

	public void setlist(ArrayList<Checkproblems> checkproblemslist) {
		this.checkproblemslist = checkproblemslist;
	}

	@Override
	public int getCount() {
		return checkproblemslist.size();
	}

	@Override
	public Object getItem(int position) {
		return checkproblemslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public android.view.View getView(int position, View convertView,
			ViewGroup parent) {
		// A row is inflated and given a holder tag only when no recycled view is offered; the tag
		// is read back below in both cases.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.checkproblem, parent, false);
			Viewholder viewholder = new Viewholder();
			viewholder.problem = (TextView) convertView
					.findViewById(R.id.problem);
			convertView.setTag(viewholder);
		}
		Viewholder viewholder = (Viewholder) convertView.getTag();
		viewholder.problem.setText(checkproblemslist.get(position).getTypedes());
		return convertView;
	}

	private class Viewholder {
		TextView problem;
	}
}
