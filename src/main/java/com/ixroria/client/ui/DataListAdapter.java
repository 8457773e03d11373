/*
 * Draws the choice list for DataList from JSON objects, showing the title or bankname field
 * depending on type. Each row writes its own position into the selectid view. A tap on line_select
 * reads that number back, looks the entry up and, for the two known types, returns it as the
 * activity result and finishes the activity.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataListAdapter extends ArrayAdapter {
	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	JSONObject u;
	TextView title;TextView selectid;
	RelativeLayout line_select;
	String type;
	public DataListAdapter(Activity context,ArrayList<JSONObject> Updates,String type) {
		super(context, R.layout.datalist_row,Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates=Updates;
		this.type=type;
	}
	@Override
	public int getCount() {
		return updates.size();
	}
	public Object getItem(int position) {
		return updates.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// wrapper and listener.
		View row=inflater.inflate(R.layout.datalist_row, null);
		DataListWrapper wrapper = new DataListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		
		
		// u and the view fields are shared by all rows and overwritten on each call, which is why
		// the click handler looks the entry up again instead of using them.
		u = updates.get(position);
		
		title = wrapper.getTitle();
		
		
		line_select=wrapper.getLineselect();
		// If the shown key is missing, getString throws before the listener is attached, so that
		// row gets no click action; an unknown type attaches a listener that does nothing.
		try {
			
			if(type.endsWith("paygetpasswt")){
				title.setText(u.getString("title"));
			}else if(type.endsWith("bankclass")){
				title.setText(u.getString("bankname"));
			}
			
			line_select.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Expects the selectid view to be the first child of line_select's parent; its
					// text is the position set below, parsed back as the list index.
					LinearLayout myView = (LinearLayout) v.getParent();
					TextView myTextView = (TextView) myView.getChildAt(0);
					try {
						if(myTextView!=null){	
							// paygetpasswt rows return title and id; bankclass rows return only
							// bankname.
							if(type.endsWith("paygetpasswt")){
								Intent intent = new Intent();
								intent.putExtra("title", updates.get(Integer.parseInt((String) myTextView.getText())).getString("title").toString());
								intent.putExtra("id", updates.get(Integer.parseInt((String) myTextView.getText())).getString("id").toString());
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}else if(type.endsWith("bankclass")){
								Intent intent = new Intent();
								intent.putExtra("bankname", updates.get(Integer.parseInt((String) myTextView.getText())).getString("bankname").toString());
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						}	
					} catch (JSONException e) {
					}
				}
			});
		} catch (JSONException e) {
		}		
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		return row;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
