/*
 * Supplies a list with exactly one row built from layout_item_remind. getItem returns null and
 * getItemId returns 0, so callers get no data object from the adapter. getView inflates the row
 * once, stores a VIewHolder for its image and two text views as the tag, and returns a recycled
 * view as it is.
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

public class RemindItemBaseAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Activity mContext;

	public RemindItemBaseAdapter(Activity mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Fixed at one row, since the adapter holds no data list.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			VIewHolder vh = new VIewHolder();
			convertView = inflater.inflate(R.layout.layout_item_remind, null);
			vh.mImg_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			vh.mTxt_title = (TextView) convertView.findViewById(R.id.txt_title);
			vh.mTxt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
			convertView.setTag(vh);
		} else {
			VIewHolder vh = (VIewHolder) convertView.getTag();
		}
		return convertView;
	}

	class VIewHolder {
		private ImageView mImg_photo;
		private TextView mTxt_title;
		private TextView mTxt_msg;
	}
}
