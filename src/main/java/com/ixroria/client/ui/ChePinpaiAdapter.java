/*
 * Binds each JSON brand object to a recycled grid cell, reading title, logo and id with optString.
 * The cell whose id equals the id given at construction gets the highlight background.
 */
package com.ixroria.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Grid of car brands (logo and title); the brand whose id is the selected one is highlighted.
 */
public class ChePinpaiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> list;
	/**
	 * Fixed at construction, with no setter, so a new selection needs a new adapter.
	 */
	private String selectid;
	private ImageDownloader imageDownloader;

	public ChePinpaiAdapter(Context context, ArrayList<JSONObject> list, String selectid) {
		this.context = context;
		this.list = list;
		this.selectid = selectid;
		imageDownloader = new ImageDownloader(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old title, image and background until they are set again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.che_type_item, parent, false);
		}
		JSONObject json = list.get(position);
		LinearLayout che_liner = (LinearLayout) convertView.findViewById(R.id.che_liner);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// optString gives an empty string for a missing key, so a brand without a title shows
		// blank.
		title.setText(json.optString("title"));
		imageDownloader.download(json.optString("logo"), icon);
		// Both branches set the background, so a recycled cell never keeps the previous row's
		// highlight.
		if (json.optString("id").equals(selectid)) {
			che_liner.setBackgroundResource(R.drawable.wdwt09_hover);
		} else {
			che_liner.setBackgroundResource(R.drawable.che_hscroll_bg);
		}
		return convertView;
	}
}
