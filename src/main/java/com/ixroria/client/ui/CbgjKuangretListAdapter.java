/*
 * Builds cbgjkuangretlist_row rows for both paged lists. The mode is chosen by the type's suffix.
 * "kuangre" hides the icon and shows typedes in grey. "caralarm" shows datetime and content. Each
 * call inflates a new row and writes its position into the selectid text.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 矿热列表
 */
public class CbgjKuangretListAdapter extends ArrayAdapter {
	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	TextView time;
	TextView content;
	TextView selectid;
	ImageView icons;
	RelativeLayout layout;
	TextView fidids;
	JSONObject u;
	String type;

	public CbgjKuangretListAdapter(Activity context,
			ArrayList<JSONObject> Updates,String type) {
		super(context, R.layout.cbgjkuangretlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		this.type=type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;
		CbgjKuangretListWrapper wrapper;
		// convertView is ignored, so every call inflates a new row.
		row = inflater.inflate(R.layout.cbgjkuangretlist_row, null);
		wrapper = new CbgjKuangretListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);
		time = wrapper.getTime();
		content = wrapper.getContent();
		icons = wrapper.getIcons();
		layout = wrapper.getLayout();
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LinearLayout linelayout = (LinearLayout) v.getParent();
				TextView fidids = (TextView) linelayout.getChildAt(0);
			}
		});
		try {
			// Matched with endsWith, so any type ending in "kuangre" or "caralarm" picks that
			// branch. Other types leave the layout's texts as they are.
			if(type.endsWith("kuangre")){
				icons.setVisibility(View.GONE);
				content.setText(Html.fromHtml("<font color=#555555>"
						+ u.getString("typedes") + "</font>"));
			}else if(type.endsWith("caralarm")){
				// A missing datetime throws before content is set, and the catch leaves both at
				// the layout's text.
				time.setText(u.getString("datetime"));
				content.setText(u.getString("content"));
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the try block, so the position is written even when a JSON field is missing.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		return row;
	}

	/**
	 * Every row is reported enabled, so the ListView treats each one as clickable and selectable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
