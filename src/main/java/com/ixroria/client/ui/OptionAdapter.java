/*
 * Lists JSON option objects by their title. When a row is tapped, it returns that object's title
 * and id, plus the scope name and id given to the constructor, to the calling activity and
 * finishes it. Each row stores its position as text in a TextView, and the click listener reads
 * that text back to find the tapped object.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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

public class OptionAdapter extends ArrayAdapter {
	LayoutInflater inflater;
	Activity context;
	ArrayList<JSONObject> updates;
	JSONObject u;
	TextView value, selectid;
	ImageView normal;
	RelativeLayout line_select;
	String scopename, scopeid;

	public OptionAdapter(Activity context, ArrayList<JSONObject> Updates,
			String scopeId, String scopename) {
		super(context, R.layout.citylist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.scopename = scopename;
		this.scopeid = scopeId;
	}

	public int getCount() {
		return updates.size();
	}

	public Object getItem(int position) {
		return updates.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so rows are never reused.
		View row = inflater.inflate(R.layout.citylist_row, null);
		CityListWrapper wrapper = new CityListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);

		

		value = wrapper.getVlaue();
		line_select = wrapper.getLineselect();
		normal = wrapper.getNormal();
		normal.setVisibility(View.GONE);
		try {
			value.setText(u.getString("title"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		line_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gets the position from the first child of the tapped view's parent. This assumes
				// the parent is a LinearLayout and that child is a TextView whose text parses as
				// an integer index into updates.
				LinearLayout parent = (LinearLayout) v.getParent();
				TextView selectid = (TextView) parent.getChildAt(0);

				if (null != selectid) {
					Intent all;
					try {
						all = new Intent();
						all.putExtra("classname", updates.get(
								Integer.parseInt((String) selectid.getText()))
								.getString("title").toString());

						all.putExtra("classid", updates.get(
								Integer.parseInt((String) selectid.getText()))
								.getString("id").toString());
						all.putExtra("scopename", scopename);
						all.putExtra("scope", scopeid);

						// The result carries classname and classid from the tapped object, and
						// scopename and scope from the constructor. If either JSON key is missing,
						// the JSONException is swallowed and the activity stays open with no
						// result set.
						context.setResult(Activity.RESULT_OK, all);
						context.finish();
					} catch (JSONException e) {

					}
				}
			}
		});

		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));

		return row;
	}

}
